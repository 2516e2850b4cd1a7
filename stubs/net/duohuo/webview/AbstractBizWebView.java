// Stand-in replacement of the unavailable net.duohuo webview class AbstractBizWebView (a WebView that hands its events to hooks).
package net.duohuo.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Turns on JavaScript, DOM storage and new windows, and installs a WebViewClient and a
 * WebChromeClient that hand each event to the protected hooks below; subclasses override the hooks.
 */
public abstract class AbstractBizWebView extends WebView {
    /** The URL of the page that started loading last. */
    protected String baseUrl;
    /** The web view's own user agent, before any change. */
    protected String defaultUserAgent;

    public AbstractBizWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbstractBizWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setSupportMultipleWindows(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        defaultUserAgent = s.getUserAgentString();
        setWebViewClient(new BizClient());
        setWebChromeClient(new BizChromeClient());
    }

    public void setUserAgentString(String userAgent) {
        getSettings().setUserAgentString(userAgent);
    }

    /** A page opened a new window on this URL; by default it loads here. */
    protected void onCreateWindow(String url) {
        loadUrl(url);
    }

    /** A response to serve instead of fetching the URL, or null to fetch it. */
    protected WebResourceResponseSon shouldInterceptRequest(String url) {
        return null;
    }

    /** A JS confirm(); the hook must confirm or cancel the result. By default it is cancelled. */
    protected void onJsConfirm(String message, JsResultWrapper result) {
        result.cancel();
    }

    /** A JS alert(); it is dismissed after the hook runs. */
    protected void onJsAlert(String message) {
    }

    /**
     * A navigation to the URL; login is true for a main-frame http(s) navigation (which the view may
     * load itself), false otherwise. Return true when handled.
     */
    protected boolean shouldOverrideUrlLoading(String url, boolean login) {
        return false;
    }

    /** A page asks for the location; it is granted (not remembered) after the hook runs. */
    protected void onGeolocationPermissionsShowPrompt() {
    }

    /** An SSL error; by default the load is cancelled. */
    protected void onReceivedSslError(SslErrorHandlerWrapper handler) {
        handler.cancel();
    }

    /** A file input was tapped; the callback must get the chosen files or null. By default null. */
    protected void onShowFileChooser(ValueCallbackWrapper<Uri[]> filePathCallback, FileChooserParamsWrapper fileChooserParamsWrapper) {
        filePathCallback.onReceiveValue(null);
    }

    /** The single-file chooser of old WebViews; by default null. */
    protected void openFileChooser(ValueCallbackWrapper<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    protected void onReceivedTitle(String title) {
    }

    protected void onShowCustomView(View view, CustomViewCallbackWrapper customViewCallbackWrapper) {
    }

    protected void onHideCustomView() {
    }

    protected void onProgressChanged(int newProgress) {
    }

    /** The main page failed to load. */
    protected void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    protected void onPageStarted(String url) {
    }

    protected void onPageFinished() {
    }

    /** A long press on an image, with the image's URL. */
    public void onResClickRecognit(String url) {
    }

    private class BizClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String scheme = request.getUrl().getScheme();
            boolean web = request.isForMainFrame() && ("http".equals(scheme) || "https".equals(scheme));
            return AbstractBizWebView.this.shouldOverrideUrlLoading(request.getUrl().toString(), web);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return AbstractBizWebView.this.shouldInterceptRequest(request.getUrl().toString());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            AbstractBizWebView.this.onReceivedSslError(new SslErrorHandlerWrapper(handler));
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            AbstractBizWebView.this.onReceivedError(errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            baseUrl = url;
            AbstractBizWebView.this.onPageStarted(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            AbstractBizWebView.this.onPageFinished();
        }
    }

    private class BizChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The new window's URL is known only once it navigates, so a throwaway view catches it.
            final WebView catcher = new WebView(view.getContext());
            catcher.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest request) {
                    AbstractBizWebView.this.onCreateWindow(request.getUrl().toString());
                    catcher.destroy();
                    return true;
                }
            });
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(catcher);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            AbstractBizWebView.this.onJsConfirm(message, new JsResultWrapper(result));
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AbstractBizWebView.this.onJsAlert(message);
            result.confirm();
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            AbstractBizWebView.this.onGeolocationPermissionsShowPrompt();
            callback.invoke(origin, true, false);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            AbstractBizWebView.this.onShowFileChooser(new ValueCallbackWrapper<>(filePathCallback), new FileChooserParamsWrapper(fileChooserParams));
            return true;
        }

        /** Called by old WebViews (not part of the public API). */
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            AbstractBizWebView.this.openFileChooser(new ValueCallbackWrapper<>(uploadFile), acceptType, capture);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            AbstractBizWebView.this.onReceivedTitle(title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            AbstractBizWebView.this.onShowCustomView(view, new CustomViewCallbackWrapper(callback));
        }

        @Override
        public void onHideCustomView() {
            AbstractBizWebView.this.onHideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            AbstractBizWebView.this.onProgressChanged(newProgress);
        }
    }
}
