/*
 * Adds two headers to every outgoing OkHttp request: a User-Agent built by API.getUserAgent from
 * API_NAME, and auth-token holding the stored user token. Both result hooks accept every result
 * unchanged.
 */
package com.dravalia.farmer.net;

import com.dravalia.farmer.preference.UserPreference;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.NetInterceptor;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;

import okhttp3.Request;

/**
 * 拦截OKhttp请求
 *
 */
public class RequestInterceptor implements NetInterceptor {

    UserPreference preference;
    public static String webviewAgent = "";
    public static final String defaultWebviewAgent = "Mozilla/5.0 (Linux; Android 9; JSN-AL00 Build/HONORJSN-AL00; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/66.0.3359.126 MQQBrowser/6.2 TBS/045114 Mobile Safari/537.36";

    @Override
    public void onRequest(Request.Builder builder) {
        // UserPreference is fetched from Ioc on the first request and reused after that.
        if (preference == null) {
            preference = Ioc.get(UserPreference.class);
        }
        // Any exception while adding the headers is swallowed, so the request still goes out.
        try {
            //可以添加自己的header
            builder.addHeader("User-Agent", API.getUserAgent(API.API_NAME));
            builder.addHeader("auth-token", preference.token);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onResult(Result result) {
        return true;
    }

    @Override
    public boolean onResult(Result result, Task task) {

        return true;
        //你可以在这根据自己的情况添加 一些检查Code以及是否登录的功能
    }


}
