/*
 * Shows a single web page: reads the "url" extra, turns a leading-slash path into a full address
 * with API.fixUrl, and loads it.
 */
package com.dravalia.farmer.web;

import android.os.Bundle;

import com.dravalia.farmer.R;
import com.dravalia.farmer.net.API;

public class CommonWebActivity extends BaseWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        String url = API.fixUrl(getIntent().getStringExtra("url"));
        webView.loadFromNet(url);
    }

}
