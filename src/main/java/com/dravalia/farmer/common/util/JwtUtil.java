/*
 * Refreshes the stored login token from the server and broadcasts the result. checkToken throttles
 * calls through isFastDoubleCheck, then refreshToken reads the token from UserPreference and
 * requests a new one. It stores the new token or clears the old one, then fires a login-state
 * event. An optional JwtUtilCallback is told when each attempt ends.
 */
package com.dravalia.farmer.common.util;

import android.text.TextUtils;

import com.dravalia.farmer.net.API;
import com.dravalia.farmer.preference.UserPreference;

import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.LogUtil;
import net.duohuo.core.util.SafeJsonUtil;

public class JwtUtil {
    /**
     * Milliseconds of the last check that was not throttled, shared by every caller of
     * isFastDoubleCheck. It starts at 0, so the first check is not throttled.
     */
    private static long lastCheckTime = 0;
    private static long timeInterval = 30000;

    /**
     * 刷新token
     */
    public static void checkToken() {
        if (isFastDoubleCheck(timeInterval)) {
            return;
        }
        refreshToken(null);
    }

    /**
     * The callback is reached on each exit path: not logged in, a server response, a network
     * error, or an exception thrown while starting the request.
     */
    public static void refreshToken(JwtUtilCallback callback) {
        //未登录
        if (TextUtils.isEmpty(Ioc.get(UserPreference.class).token)) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        //已登录
        try {
            Net.url("https://api.example/api/user/refreshToken").get(new Task<Result>() {
                @Override
                public void onResult(Result result) {
                    if (result.success()) {
                        String token = SafeJsonUtil.getString(result.getData(), "authToken");
                        Ioc.get(UserPreference.class).token = token;
                        Ioc.get(UserPreference.class).commit();
                        LogUtil.i("zmhzjy", " auth: refreshed");
                    } else {
                        //清空登录信息
                        Ioc.get(UserPreference.class).token = "";
                        Ioc.get(UserPreference.class).commit();

                        LogUtil.i("zmhzjy", " auth: 空");
                    }
                    if(callback != null){
                        callback.onComplete();
                    }
                    Ioc.get(EventBus.class).fireEvent(API.Event.setLogStateChangeCallback, Ioc.get(UserPreference.class).token);
                }

                @Override
                public void onError() {
                    super.onError();
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            });
        }catch (Exception e){
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    public static boolean isFastDoubleCheck(long intervals) {
        long now = System.currentTimeMillis();
        long elapsed = now - lastCheckTime;
        // Example with 30000 ms: after a passing check at time T, a check at T+10000 is throttled
        // because 10000 < 30000. lastCheckTime is left at T, so a check at T+30000 passes and
        // moves it forward.
        if (elapsed < intervals) {
            return true;
        }
        lastCheckTime = now;
        return false;
    }

    public interface JwtUtilCallback {
        void onComplete();
    }
}
