/*
 * Central table of server addresses and shared string keys for the app's network and web layers.
 * Each endpoint joins base_url, or baseUrlupload (which starts equal to it), with a fixed path
 * when the class is initialised, so editing base_url moves all of them together. fixUrl and
 * isOwnPage work on URLs that arrive at runtime. getUserAgent builds the header string that
 * RequestInterceptor sends.
 */
package com.dravalia.farmer.net;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;

import net.duohuo.core.util.StrUtil;

public class API {

    public static final boolean isSulai = false;

    public final static String base_url = "https://portal.example";

    /**
     * Five H5 tab pages, indexed 0 to 4; each one passes tabbar=none in the query, ahead of the
     * hash route.
     */
    public static final String[] url = {
            base_url+"/h5-1/?tabbar=none#/pages/tabbar/index/index",
            base_url+"/h5-1/?tabbar=none#/pages/tabbar/shop/shop",
            base_url+"/h5-1/?tabbar=none#/pages/tabbar/reputation/reputation",
            base_url+"/h5-1/?tabbar=none#/pages/tabbar/source/source",
            base_url+"/h5-1/?tabbar=none#/pages/tabbar/home/home",
    };
    //隐私政策指引
    public static final String pravicyPop = base_url + "/h5/#/module/common/pages/article?code=pravicyPop";
    public static final String pravicyPopApi = base_url + "/api/article/c/pravicyPop2";
    //    服务协议

    public static final String agreement2 = base_url + "/h5/?a=1#/module/common/pages/article?code=agreement2";

    //隐私协议

    public static final String privacy2 = base_url + "/h5/?a=1#/module/common/pages/article?code=privacy2";


    public static final String user_privacy = base_url + "/h5/#/module/common/pages/article?code=privacy";

    public static final String user_agreement = base_url + "/h5/#/module/common/pages/article?code=agreement";

    /**
     * This field is not final, but every constant below reads it once when the class loads, so
     * assigning it later changes none of them.
     */
    public static String baseUrlupload = base_url;

    public static final String loginByToken = baseUrlupload + "/api/user/loginByToken";

    public static final String refreshToken = baseUrlupload + "/api/user/refreshToken";

    public final static String loginByPhone = baseUrlupload + "/api/user/loginByPhone";

    public final static String sendCode = baseUrlupload + "/api/sms/sendCode";

    public final static String picCheck = baseUrlupload + "/captcha/picCheck";

    public static final String captcha = baseUrlupload + "/captcha/pic";

    public final static String config = API.baseUrlupload + "/api/config/common";

    public final static String index_living = baseUrlupload + "/api/config/obj/index_living";

    public final static String editUserInfo = baseUrlupload + "/api/user/editUserInfo";

    public final static String ambassadorJoin = baseUrlupload + "/api/farmer/ambassador/join";

    public final static String offlineAmbassadorJoin = baseUrlupload + "/api/farmer/offlineAmbassador/join";

    public final static String uploadInfo = baseUrlupload + "/api/upload/uploadInfo";

    public final static String checkForUpdate = base_url + "/api/nativeAppUpgrade";

    /**
     * Event name strings. Each value equals its field name except login and logout, whose values
     * are capitalised ("Login", "Logout").
     */
    public static class Event {
        public static String change_userInfo = "change_userInfo";
        public static String chat_login_sucess = "chat_login_sucess";
        public static String login = "Login";
        public static String switchTab = "switchTab";
        public static String complete_userInfo = "complete_userInfo";
        public static String setLogStateChangeCallback = "setLogStateChangeCallback";
        public static String logout = "Logout";
        public static String Group_exit = "Group_exit";
        public static String getUserInfoSucess = "getUserInfoSucess";
        public static String entryStarField = "entryStarField";
        public static String closeStarField = "closeStarField";

    }


    public static String API_NAME = "FarmerApi";

    public static String Web_NAME = "FarmerWebView";


    /**
     * Returns "" for null or empty input and puts base_url in front of any value that starts with
     * "/". Everything else is returned unchanged, including full URLs and paths without a leading
     * slash. Example: "/api/x" becomes base_url + "/api/x", while "api/x" stays as it is.
     */
    public static String fixUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith("/")) {
            url = base_url + url;
        }
        return url;
    }

    /** The app's own sites; only their pages are handed the user's token. */
    public static final String[] own_sites = {"https://app.example", "https://api.example", base_url};

    public static boolean isOwnPage(String url) {
        Uri uri = Uri.parse(url == null ? "" : url);
        return Arrays.asList(own_sites).contains(uri.getScheme() + "://" + uri.getHost());
    }

    /**
     * Joins five fields with "|": the given name, a fixed version string, "Android" followed by
     * the OS release, brand and model, and two fixed literals.
     */
    public static String getUserAgent(String appName) {
        return StrUtil.join(new String[]{appName, "1.0.0-1.0.0-1", "Android " + Build.VERSION.RELEASE + " " + Build.BRAND + " " + Build.MODEL, "jflkajsfklejflkajflkajfklj", "hwpack"}, "|");
    }


}
