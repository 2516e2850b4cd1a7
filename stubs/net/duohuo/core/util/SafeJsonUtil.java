// Stand-in replacement of the unavailable net.duohuo framework class SafeJsonUtil (null-safe fastjson reads).
package net.duohuo.core.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

/** Never throws. A key may be a dotted path such as "login_welcome.text". */
public class SafeJsonUtil {

    private static Object value(JSONObject jo, String path) {
        if (jo == null || path == null) {
            return null;
        }
        Object cur = jo;
        for (String part : path.split("\\.")) {
            if (!(cur instanceof JSONObject)) {
                return null;
            }
            cur = ((JSONObject) cur).get(part);
        }
        return cur;
    }

    /** The value as text, "" when missing. */
    public static String getString(JSONObject jo, String path) {
        Object v = value(jo, path);
        return v == null ? "" : v.toString();
    }

    public static int getInteger(JSONObject jo, String path) {
        return getInteger(jo, path, 0);
    }

    /** The value as an int (numbers and numeric text), else def. */
    public static int getInteger(JSONObject jo, String path, int def) {
        try {
            Integer i = TypeUtils.castToInt(value(jo, path));
            return i == null ? def : i;
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The value as a boolean (true, "true", 1), else false. */
    public static boolean getBoolean(JSONObject jo, String path) {
        try {
            Boolean b = TypeUtils.castToBoolean(value(jo, path));
            return b != null && b;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The object (or JSON text of one) at the path, else null. */
    public static JSONObject getJSONObject(JSONObject jo, String path) {
        Object v = value(jo, path);
        return v instanceof JSONObject ? (JSONObject) v : v instanceof String ? parseJSONObject((String) v) : null;
    }

    /** The JSON object in the text, or null. */
    public static JSONObject parseJSONObject(String text) {
        try {
            Object o = JSON.parse(text);
            return o instanceof JSONObject ? (JSONObject) o : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
