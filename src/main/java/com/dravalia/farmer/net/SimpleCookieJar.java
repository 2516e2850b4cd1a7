/*
 * OkHttp cookie jar backed by a PersistentCookieStore. Responses add their cookies to the store,
 * and requests read back the ones matching their URL. The store's whole content can also be copied
 * into the WebView, or wiped from both places, through CookieCompatUtil.
 */
package com.dravalia.farmer.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.PersistentCookieStore;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class SimpleCookieJar implements CookieJar {
    private final PersistentCookieStore cookieStore;

    public void clearCookie() {
        cookieStore.removeAll();
        CookieCompatUtil.clearCookie(Ioc.getApplicationContext());
    }

    public synchronized void synCookieToWebView() {
        List<Cookie> storedCookies = cookieStore.getCookies();
        List<Map<String, String>> cookies = new ArrayList<>();
        for (Cookie cookie : storedCookies) {
            // Only name, value and domain are carried over; path, expiry and secure flags are
            // dropped in the WebView copy.
            String cookieString = cookie.name() + "=" + cookie.value() + "; domain=" + cookie.domain();
            Map<String, String> cookieMap = new HashMap<>();
            cookieMap.put("domain", cookie.domain());
            cookieMap.put("cookieString", cookieString);
            cookies.add(cookieMap);
        }
        // This replaces rather than merges, because synCookie clears the WebView first.
        CookieCompatUtil.synCookie(Ioc.getApplicationContext(), cookies);
    }

    public SimpleCookieJar() {
        // The Ioc application context must be set before this constructor runs.
        this.cookieStore = new PersistentCookieStore(Ioc.getApplicationContext());
    }


    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookies != null && cookies.size() > 0) {
            for (Cookie item : cookies) {
                cookieStore.add(url, item);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }
}
