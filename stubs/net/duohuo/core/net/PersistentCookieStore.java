// Stand-in replacement of the unavailable net.duohuo framework class PersistentCookieStore (cookies kept in SharedPreferences).
package net.duohuo.core.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** Every cookie (session ones too) is kept until it expires or removeAll; a newer one replaces the same name, domain and path. */
public class PersistentCookieStore {
    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("net_cookies", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            Cookie c = decode(String.valueOf(e.getValue()));
            if (c != null) {
                cookies.put(e.getKey(), c);
            }
        }
    }

    public synchronized void add(HttpUrl url, Cookie cookie) {
        String key = cookie.name() + "@" + cookie.domain() + cookie.path();
        if (cookie.expiresAt() <= System.currentTimeMillis()) {
            cookies.remove(key);
            prefs.edit().remove(key).apply();
        } else {
            cookies.put(key, cookie);
            prefs.edit().putString(key, encode(cookie)).apply();
        }
    }

    /** The live cookies whose domain and path match the URL. */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> out = new ArrayList<>();
        for (Cookie c : getCookies()) {
            if (c.matches(url)) {
                out.add(c);
            }
        }
        return out;
    }

    /** All live cookies; expired ones are dropped. */
    public synchronized List<Cookie> getCookies() {
        SharedPreferences.Editor ed = prefs.edit();
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Cookie> e = it.next();
            if (e.getValue().expiresAt() <= now) {
                it.remove();
                ed.remove(e.getKey());
            }
        }
        ed.apply();
        return new ArrayList<>(cookies.values());
    }

    public synchronized void removeAll() {
        cookies.clear();
        prefs.edit().clear().apply();
    }

    private static String encode(Cookie c) {
        JSONObject jo = new JSONObject();
        jo.put("name", c.name());
        jo.put("value", c.value());
        jo.put("expiresAt", c.expiresAt());
        jo.put("persistent", c.persistent());
        jo.put("domain", c.domain());
        jo.put("hostOnly", c.hostOnly());
        jo.put("path", c.path());
        jo.put("secure", c.secure());
        jo.put("httpOnly", c.httpOnly());
        return jo.toJSONString();
    }

    private static Cookie decode(String s) {
        try {
            JSONObject jo = JSONObject.parseObject(s);
            Cookie.Builder b = new Cookie.Builder().name(jo.getString("name")).value(jo.getString("value")).path(jo.getString("path"));
            if (jo.getBooleanValue("persistent")) {
                b.expiresAt(jo.getLongValue("expiresAt"));
            }
            if (jo.getBooleanValue("hostOnly")) {
                b.hostOnlyDomain(jo.getString("domain"));
            } else {
                b.domain(jo.getString("domain"));
            }
            if (jo.getBooleanValue("secure")) {
                b.secure();
            }
            if (jo.getBooleanValue("httpOnly")) {
                b.httpOnly();
            }
            return b.build();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
