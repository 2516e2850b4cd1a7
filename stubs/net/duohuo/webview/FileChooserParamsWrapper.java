// Stand-in replacement of the unavailable net.duohuo webview class FileChooserParamsWrapper (wraps WebChromeClient.FileChooserParams).
package net.duohuo.webview;

import android.content.Intent;
import android.webkit.WebChromeClient;

public class FileChooserParamsWrapper {
    private final WebChromeClient.FileChooserParams params;

    public FileChooserParamsWrapper(WebChromeClient.FileChooserParams params) {
        this.params = params;
    }

    public Intent createIntent() {
        return params.createIntent();
    }

    public boolean isCaptureEnabled() {
        return params.isCaptureEnabled();
    }
}
