// Stand-in replacement of the unavailable net.duohuo framework class Preference (public fields kept in SharedPreferences).
package net.duohuo.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.duohuo.core.ioc.Ioc;

/**
 * A subclass's public String and int fields live in the SharedPreferences file named
 * by the subclass's full class name. Ioc calls load() when it makes the instance.
 */
public class Preference {

    private SharedPreferences prefs() {
        return Ioc.getApplicationContext().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
    }

    public void load() {
        SharedPreferences sp = prefs();
        try {
            for (Field f : getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || !sp.contains(f.getName())) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == String.class) {
                    f.set(this, sp.getString(f.getName(), null));
                } else if (t == int.class) {
                    f.setInt(this, sp.getInt(f.getName(), 0));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void commit() {
        SharedPreferences.Editor ed = prefs().edit();
        try {
            for (Field f : getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == String.class) {
                    ed.putString(f.getName(), (String) f.get(this));
                } else if (t == int.class) {
                    ed.putInt(f.getName(), f.getInt(this));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        ed.commit();
    }
}
