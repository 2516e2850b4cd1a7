/*
 * Copies cookies into the WebView's global CookieManager store, or empties that store.
 */
package com.dravalia.farmer.net;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.List;
import java.util.Map;

public class CookieCompatUtil {
    private static final String lock = "lock";

    /**
     * 将cookie同步到WebView
     *
     * @param cookies 要同步的cookie
     * @Description: 将cookie同步到WebView
     */
    public static void synCookie(Context context, List<Map<String, String>> cookies) {
        // Every WebView cookie is wiped before the new ones are set, so afterwards the WebView
        // holds exactly the given list, and an empty list leaves none. createInstance must come
        // before the getInstance call used for the final sync.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        // Each map must carry a "domain" key and a "cookieString" key; the writes are serialised
        // on the lock object.
        synchronized (lock) {
            for (Map<String, String> cookieMap : cookies) {
                cookieManager.setCookie(cookieMap.get("domain"), cookieMap.get("cookieString"));
            }
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 移除所有cookie
     *
     * @param context
     * @Description: 移除所有cookie
     */
    public static void clearCookie(Context context) {
        CookieSyncManager.createInstance(context);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }
}
