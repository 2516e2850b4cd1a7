/*
 * Holds options for an update download, and each setter returns this so calls can be chained;
 * fields left unset stay null or false.
 */
package com.qq.magapp.updateapp.config;

import com.qq.magapp.updateapp.listener.OnDownloadListener;

public class UpdateConfiguration {
    /**
     * UpdateDownloadManager.download calls this without a null check, so it must be set.
     */
    public OnDownloadListener onDownloadListener;
    public boolean showNotification;
    /**
     * When true, download opens the installer after the file is saved.
     */
    public boolean jumpInstallPage;

    public UpdateConfiguration setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        return this;
    }

    public UpdateConfiguration setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }
}
