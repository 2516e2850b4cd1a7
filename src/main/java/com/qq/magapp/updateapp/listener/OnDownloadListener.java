package com.qq.magapp.updateapp.listener;

import java.io.File;

/**
 * Download events; called on the download thread.
 */
public interface OnDownloadListener {
    void start();

    void downloading(int max, int progress);

    void done(File apk);

    void cancel();

    void error(Exception e);
}
