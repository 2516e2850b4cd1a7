/*
 * Tracks login state through the token held in the injected UserPreference, where an empty token
 * means logged out. afterLogin either runs the callback at once or parks it in the static
 * LoginActivity.loginCall and opens the login screen. loginSuccess later saves the new token,
 * fires the login events, and runs and clears that parked callback.
 */
package com.dravalia.farmer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dravalia.farmer.net.API;
import com.dravalia.farmer.preference.UserPreference;

import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Result;
import net.duohuo.core.util.SafeJsonUtil;

public class UserApi {

    public static boolean checkLogin() {
        if (TextUtils.isEmpty(Ioc.get(UserPreference.class).token)) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean afterLogin(Activity context, LoginCallBack loginCall) {
        if (TextUtils.isEmpty(Ioc.get(UserPreference.class).token)) {
            if (context != null) {
                // The callback waits here until loginSuccess runs it; a later call replaces any
                // callback still pending.
                LoginActivity.loginCall = loginCall;
                context.startActivity(new Intent(context, LoginActivity.class));
                context.overridePendingTransition(R.anim.slide_up_in, R.anim.fade_out);
                return false;
            } else {
                // With no activity to start the login screen from, the caller is told the login
                // failed.
                if (loginCall != null) {
                    loginCall.onLoginFail();
                }
                return false;
            }
        } else {
            if (loginCall != null) {
                loginCall.onLogin();
            }
            return true;
        }
    }

    public abstract static class LoginCallBack {
        public abstract void onLogin();

        public void onLoginFail() {}

        public void onLoginCanceled() {}
    }

    /**
     * 登录成功
     */
    public static void loginSuccess(Activity activity, Result r) {
        UserPreference userPreference = Ioc.get(UserPreference.class);
        userPreference.token = SafeJsonUtil.getString(r.getData(), "authToken");
        userPreference.commit();
        //更新Token
        Ioc.get(EventBus.class).fireEvent(API.Event.login);
        Ioc.get(EventBus.class).fireEvent(API.Event.setLogStateChangeCallback, Ioc.get(UserPreference.class).token);
        if (LoginActivity.loginCall != null) {
            LoginActivity.loginCall.onLogin();
            // Cleared after running so that a later login does not call it a second time.
            LoginActivity.loginCall = null;
        }
        // New accounts go on to EditNameActivity only after the callback has run.
        if (SafeJsonUtil.getBoolean(r.getData(), "newUser")) {
            activity.startActivity(new Intent(activity, EditNameActivity.class));
        }
    }
}
