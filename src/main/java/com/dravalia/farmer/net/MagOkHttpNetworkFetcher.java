package com.dravalia.farmer.net;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;

import okhttp3.OkHttpClient;

/**
 * Fresco's OkHttp fetcher over the app's client, so images share its cookies and interceptors.
 */
public class MagOkHttpNetworkFetcher extends OkHttpNetworkFetcher {

    public MagOkHttpNetworkFetcher(OkHttpClient client) {
        super(client);
    }
}
