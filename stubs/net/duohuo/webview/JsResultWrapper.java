// Stand-in replacement of the unavailable net.duohuo webview class JsResultWrapper (wraps a JS dialog's JsResult).
package net.duohuo.webview;

import android.webkit.JsResult;

public class JsResultWrapper {
    private final JsResult result;

    public JsResultWrapper(JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
