/*
 * Thin static wrappers over one private SharedPreferences file, the one named by name, for reading
 * and writing booleans, strings, ints and longs. Every call fetches the file again from the given
 * Context. Writes go through apply, so they return before the data reaches disk.
 */
package com.dravalia.farmer.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sharepreferences封装
 */
public class CacheUtils {

    static final String name = "nana";
    /**
     * Only the boolean methods reassign this field, once per call, and nothing else in the class
     * reads it.
     */
    static SharedPreferences sp;

    public static Boolean getBoolean(Context context, String key) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static Boolean getBoolean(Context context, String key, boolean defaultValueBool) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValueBool);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string, not null.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

   public static final String UPGRADE_TIME = "upgrade_time";

    /**
     * Any exception falls back to defaultValue, for example a value of another type stored under
     * the same key. The other getters do not catch.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        try {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        // A missing key reads as 0, so TimeStampUtil.judgeUpgradeTime treats "never upgraded" as
        // the epoch.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

}
