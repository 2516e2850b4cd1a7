// Stand-in replacement of the unavailable net.duohuo webview class ValueCallbackWrapper (wraps a WebView ValueCallback).
package net.duohuo.webview;

import android.webkit.ValueCallback;

public class ValueCallbackWrapper<T> {
    private final ValueCallback<T> callback;

    public ValueCallbackWrapper(ValueCallback<T> callback) {
        this.callback = callback;
    }

    public void onReceiveValue(T value) {
        callback.onReceiveValue(value);
    }
}
