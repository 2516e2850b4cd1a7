// Stand-in replacement of the unavailable net.duohuo webview class SslErrorHandlerWrapper (wraps an SslErrorHandler).
package net.duohuo.webview;

import android.webkit.SslErrorHandler;

public class SslErrorHandlerWrapper {
    private final SslErrorHandler handler;

    public SslErrorHandlerWrapper(SslErrorHandler handler) {
        this.handler = handler;
    }

    public void cancel() {
        handler.cancel();
    }
}
