/*
 * Holds the settings of one shared instance set through chained setters. download snapshots them,
 * then streams the apk to a file on a new thread, reporting start, progress, done or error to the
 * listener. When jumpInstallPage is set, it then opens the package installer on the UI thread
 * through a FileProvider URI.
 */
package com.qq.magapp.updateapp.manager;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.qq.magapp.updateapp.config.UpdateConfiguration;
import com.qq.magapp.updateapp.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.duohuo.core.ioc.Ioc;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the apk on a worker thread through the app's OkHttpClient and opens the installer.
 */
public class UpdateDownloadManager {
    /**
     * Created lazily under the class lock; the settings stay on it from one download to the next.
     */
    private static UpdateDownloadManager instance;

    String apkName;
    String apkUrl;
    int smallIcon;
    String downloadPath;
    String authorities;
    UpdateConfiguration configuration = new UpdateConfiguration();

    public static synchronized UpdateDownloadManager getInstance() {
        if (instance == null) {
            instance = new UpdateDownloadManager();
        }
        return instance;
    }

    public UpdateDownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public UpdateDownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateDownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public UpdateDownloadManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public UpdateDownloadManager setAuthorities(String authorities) {
        this.authorities = authorities;
        return this;
    }

    public UpdateDownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void download(final Activity activity) {
        // Values are copied at call time, so setter calls made during a download do not affect it.
        final UpdateConfiguration config = configuration;
        final OnDownloadListener listener = config.onDownloadListener;
        final String url = apkUrl;
        // downloadPath and apkName must be set, or the file path is incomplete.
        final File file = new File(downloadPath, apkName);
        final String authority = authorities;
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.start();
                try {
                    // The mkdirs result is ignored, so a failure shows up later as a write error.
                    file.getParentFile().mkdirs();
                    Request request = new Request.Builder().url(url).build();
                    // Uses the app's shared OkHttpClient from Ioc; try closes the response.
                    try (Response response = Ioc.get(OkHttpClient.class).newCall(request).execute()) {
                        // A non-2xx answer goes to error rather than done.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " for " + url);
                        }
                        // contentLength is -1 when the server sends no length.
                        int max = (int) response.body().contentLength();
                        int progress = 0;
                        byte[] buf = new byte[8192];
                        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                                progress += n;
                                // With no known length, max equals progress, e.g.
                                // downloading(8192, 8192) after the first buffer.
                                listener.downloading(max > 0 ? max : progress, progress);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including file writes, ends here; done is not called and a
                    // partly written file may remain.
                    listener.error(e);
                    return;
                }
                // Runs on the worker thread, before any installer is opened.
                listener.done(file);
                if (config.jumpInstallPage) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // getUriForFile throws unless the authority names a FileProvider whose
                            // paths cover the file.
                            intent.setDataAndType(FileProvider.getUriForFile(activity, authority, file), "application/vnd.android.package-archive");
                            // The read grant lets the installer open the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    });
                }
            }
        }).start();
    }
}
