// Stand-in replacement of the unavailable net.duohuo webview class CustomViewCallbackWrapper (wraps WebChromeClient.CustomViewCallback).
package net.duohuo.webview;

import android.webkit.WebChromeClient;

public class CustomViewCallbackWrapper {
    private final WebChromeClient.CustomViewCallback callback;

    public CustomViewCallbackWrapper(WebChromeClient.CustomViewCallback callback) {
        this.callback = callback;
    }
}
