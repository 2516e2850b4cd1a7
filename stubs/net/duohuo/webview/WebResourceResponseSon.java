// Stand-in replacement of the unavailable net.duohuo webview class WebResourceResponseSon (a response a hook serves instead of the network).
package net.duohuo.webview;

import android.webkit.WebResourceResponse;

import java.io.InputStream;

public class WebResourceResponseSon extends WebResourceResponse {
    public WebResourceResponseSon(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
