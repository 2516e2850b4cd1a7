/*
 * Bridges JavaScript in a MagBizWebView to native Android actions such as toasts, login and
 * logout, payment, sharing, navigation, dialogs, cache clearing and device info. Every
 * @JavascriptInterface method takes a JSON string and posts its work to the UI thread. Most of
 * them read the "body" field through getBody, and those that answer read "callbackId" through
 * getCallbackId. Results go back to the page through jsCallBack: buildCallbackJo wraps the
 * payload, string2Json escapes the JSON text, and a javascript: URL calls ikunapp.jsCallback with
 * it. The activity and web view are fixed at construction, and the only mutable state is the
 * progress dialog that showLoading and hideLoading share.
 */
package com.dravalia.farmer.web;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.dravalia.farmer.R;
import com.dravalia.farmer.UserApi;
import com.dravalia.farmer.common.pay.MagPayer;
import com.dravalia.farmer.common.util.JwtUtil;
import com.dravalia.farmer.common.view.ShareBottomSheetDialog;
import com.dravalia.farmer.net.API;
import com.dravalia.farmer.preference.UserPreference;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zxing.activity.CaptureActivity;

import java.io.File;

import net.duohuo.core.dialog.DialogCallBack;
import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.thread.Task;
import net.duohuo.core.thread.ThreadWorker;
import net.duohuo.core.util.FileUtil;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.LogUtil;
import net.duohuo.core.util.SafeJsonUtil;

/**
 * Each instance serves one activity and one web view, and every reply is sent to that same web
 * view.
 */
public class WebObj {
    MagBizWebView webView;
    Activity    activity;
    /**
     * Holds the progress dialog from the latest showLoading call. It is never reset to null, so
     * after hideLoading it still refers to the dismissed dialog.
     */
    DialogFragment dialogFragment;
    /**
     * The activity is used as the Context for intents, dialogs and runOnUiThread. It must outlive
     * the page's calls into this object.
     */
    public WebObj(Activity activity, MagBizWebView webView){
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Escapes text so it can sit inside the single-quoted JavaScript string that jsCallBack
     * builds. Each input character is handled exactly once, so a backslash added by one case is
     * never escaped again. For example, {"a":"it's"} becomes {\"a\":\"it\'s\"}. A null argument
     * throws a NullPointerException at s.length().
     */
    public String string2Json(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\'':
                    sb.append("\\'"); //单引号，结果放在单引号字符串中
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '/':
                    sb.append("\\/");
                    break;
                case '\b':
                    sb.append("\\b"); //退格
                    break;
                case '\f':
                    sb.append("\\f"); //走纸换页
                    break;
                case '\n':
                    sb.append("\\n"); //换行
                    break;
                case '\r':
                    sb.append("\\r"); //回车
                    break;
                // This case label holds a literal tab character, so it matches the same character
                // as '\t'.
                case '	':
                    sb.append("\\t"); //横向跳格
                    break;
                default:
                    sb.append(ch);
            }
        }
        return sb.toString();
    }

    public void jsCallBack(JSONObject json_obj){
        // Loading a javascript: URL runs the script in the current page, and the page receives the
        // escaped JSON as a string argument. WebView calls belong on the UI thread. The shown
        // callers use runOnUiThread blocks, doInUI or the callbacks of other components.
        webView.loadUrl("javascript:ikunapp.jsCallback('" + string2Json(json_obj.toJSONString()) + "');");
    }
    //弹窗
    @JavascriptInterface
    public void toast(String options) {
        // JavaScript interface methods are invoked off the main thread, so this method and every
        // other bridge method post their work with runOnUiThread before touching views or dialogs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject json_obj = SafeJsonUtil.parseJSONObject(options);
                JSONObject body =  SafeJsonUtil.getJSONObject(json_obj,"body");
                // The toast text is the "title" field inside "body". No callback is sent to the
                // page.
                Ioc.get(IDialog.class).showToastShort(activity, SafeJsonUtil.getString(body,"title"));
            }
        });
    }

    @JavascriptInterface
    public void openApp(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                JSONObject callbackObj = new JSONObject();
                try {
                    // Any exception raised from here through startActivity, including
                    // ActivityNotFoundException when no app handles the URL, lands in the catch
                    // block and is reported as openAppFailed.
                    JSONObject body = getBody(options);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // ACTION_VIEW lets whichever installed app claims this URL's scheme handle it.
                    intent.setData(Uri.parse(SafeJsonUtil.getString(body,"url")));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    // Success means only that startActivity returned. It does not confirm that the
                    // other app finished opening.
                    jsCallBack(buildCallbackJo(getCallbackId(options), "openAppSuccess", callbackObj));
                } catch (Exception e) {
                    jsCallBack(buildCallbackJo(getCallbackId(options), "openAppFailed", callbackObj));
                }
            }
        });
    }
    @JavascriptInterface
    public void openMiniProgram(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject callbackObj = new JSONObject();
                try {
                    JSONObject body = getBody(options);
                    // Sets up the WeChat open SDK request for a mini program. Its name comes from
                    // "gh_id" and its page path from "path".
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, "");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = SafeJsonUtil.getString(body,"gh_id");
                    req.path = SafeJsonUtil.getString(body,"path");
                    // Always asks for the release build of the mini program.
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    api.sendReq(req);
                    // Reuses openApp's event names, so the page gets the same openAppSuccess or
                    // openAppFailed replies from both methods. The return value of sendReq is not
                    // checked.
                    jsCallBack(buildCallbackJo(getCallbackId(options), "openAppSuccess", callbackObj));
                } catch (Exception e) {
                    jsCallBack(buildCallbackJo(getCallbackId(options), "openAppFailed", callbackObj));
                }
            }
        });
    }

    @JavascriptInterface
    public void clearAppCaches(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject callbackObj = new JSONObject();
                try {
                    // The deletion runs in doInBackground, off the UI thread. The reply is sent
                    // from doInUI.
                    Task task = new Task(activity) {
                        @Override
                        public void doInBackground() {
                            super.doInBackground();
                            try {
                                // The Fresco image caches, the cache directory and the "webview"
                                // external files directory are removed in that order. Any
                                // exception stops the remaining steps and is swallowed, so the
                                // page gets the same empty reply even when clearing is partial.
                                Fresco.getImagePipeline().clearCaches();
                                FileUtil.deleteDir(FileUtil.getCacheDir());
                                FileUtil.deleteDir(FileUtil.getExternalFilesDir("webview"));
                            } catch (Exception e) {}
                        }

                        @Override
                        public void doInUI(Object param, Integer resultCode) {
                            jsCallBack(buildCallbackJo(getCallbackId(options), "clearAppCaches", callbackObj));
                        }
                    };
                    ThreadWorker.execute(task);
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Produces {"callbackId": id, "body": {"name": name, "body": payload}}. When name is null or
     * empty, the inner wrapper is dropped and "body" holds the payload directly. For example,
     * ("7", "shareSuccess", {}) gives {"callbackId":"7","body":{"name":"shareSuccess","body":{}}}.
     */
    public JSONObject buildCallbackJo(String callbackId, String name, JSONObject callbackObj) {
        JSONObject callback = new JSONObject();
        callback.put("callbackId", callbackId);
        if (TextUtils.isEmpty(name)) {
            callback.put("body", callbackObj);
        } else {
            JSONObject body = new JSONObject();
            body.put("name", name);
            body.put("body", callbackObj);
            callback.put("body", body);
        }

        return callback;
    }

    /**
     * Re-parses the raw options string on each call. Asynchronous callbacks capture that string
     * and get the id back only when they reply.
     */
    private String getCallbackId(String options) {
        return SafeJsonUtil.getString(SafeJsonUtil.parseJSONObject(options), "callbackId");
    }

    private JSONObject getBody(String options) {
        return SafeJsonUtil.getJSONObject(SafeJsonUtil.parseJSONObject(options), "body");
    }

    @JavascriptInterface
    public void toLogin(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reply is built only after UserApi.afterLogin reports a login. It carries the
                // stored name, user id, avatar and auth token.
                UserApi.afterLogin(activity, new UserApi.LoginCallBack() {
                    @Override
                    public void onLogin() {
                        // If the web view has since moved to a URL that API.isOwnPage rejects, the
                        // user details and token are not sent, and the page gets no reply.
                        if (!API.isOwnPage(webView.getUrl())) {
                            return;
                        }
                        UserPreference user = Ioc.get(UserPreference.class);
                        JSONObject callbackObj = new JSONObject();
                        callbackObj.put("name", user.name);
                        callbackObj.put("user_id", user.userId);
                        callbackObj.put("head", user.head);
                        callbackObj.put("authToken", user.token);

                        jsCallBack(buildCallbackJo(getCallbackId(options), "loginSuccess", callbackObj));
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void toLogout(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The token is cleared and committed before the event fires, so listeners see the
                // logged-out state already saved. The event carries the cleared token.
                Ioc.get(UserPreference.class).token = "";
                Ioc.get(UserPreference.class).commit();
                Ioc.get(EventBus.class).fireEvent(API.Event.setLogStateChangeCallback, Ioc.get(UserPreference.class).token);
                LogUtil.i("zmhzjy", "toLogout");
                JSONObject callbackObj = new JSONObject();
                callbackObj.put("msg", "退出成功");
                jsCallBack(buildCallbackJo(getCallbackId(options), "logoutSuccess", callbackObj));
            }
        });
    }

    @JavascriptInterface
    public void refreshAuthToken(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes null to JwtUtil.refreshToken, and the page gets no callback.
                JwtUtil.refreshToken(null);
            }
        });
    }

    @JavascriptInterface
    public void scanCode(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the scanner screen. This method returns nothing to the page.
                Intent intent = new Intent(activity, CaptureActivity.class);
                activity.startActivity(intent);
            }
        });
    }


    @JavascriptInterface
    public void getClipboardData(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject callbackObj = new JSONObject();
                getBody(options);
                // The "data" field holds whatever getClipboardText returns for this activity.
                callbackObj.put("data", getClipboardText(activity));
                jsCallBack(buildCallbackJo(getCallbackId(options), "getClipboardData", callbackObj));
                LogUtil.i("zmh", getClipboardText(activity));
            }
        });
    }
    @JavascriptInterface
    public void setClipboardData(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    public String getClipboardText(Context context) {
        return "";
    }
    @JavascriptInterface
    public void switchTab(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject body = getBody(options);
                // Forwards the requested "url" to EventBus listeners of the switchTab event. The
                // page gets no callback.
                Ioc.get(EventBus.class).fireEvent(API.Event.switchTab, SafeJsonUtil.getString(body,"url"));
                LogUtil.i("zmhzjy", "switchTab");

            }
        });
    }


    @JavascriptInterface
    public void alipay(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("zmhzjy", "alipay");
                JSONObject jsonObject = getBody(options);
                // The "data" string from the body is handed to MagPayer.alipay. The page hears
                // back only through the two callbacks below.
                MagPayer.alipay(activity, SafeJsonUtil.getString(jsonObject,"data"), new MagPayer.PayCallBack() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        JSONObject msg = new JSONObject();
                        msg.put("msg", "支付成功");
                        jsCallBack(buildCallbackJo(getCallbackId(options), "alipayOnSuccess", msg));
                    }
                    @Override
                    public void onFail(int payState, String msg) {
                        super.onFail(payState, msg);
                        JSONObject callbackObj = new JSONObject();
                        callbackObj.put("msg", "支付失败");
                        // Every failure reports code "-1" with a fixed message. The payState and
                        // msg that MagPayer supplies are not passed to the page.
                        callbackObj.put("code", "-1");
                        jsCallBack(buildCallbackJo(getCallbackId(options), "alipayOnFailed", callbackObj));
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void wxpay(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("zmhzjy", "wxpay");
            }
        });
    }

    @JavascriptInterface
    public void saveImageToPhotosAlbum(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = getBody(options);
                String  url  = SafeJsonUtil.getString(jsonObject,"url");
                // The local target path comes from FileUtil.getPictureFile for this URL. The
                // download then writes to that path.
                File file = FileUtil.getPictureFile(url);
                Net.url(url).download(file.getAbsolutePath(), new net.duohuo.core.net.Task<File>() {
                    @Override
                    public void onResult(File result) {
                        // Once the download has finished, the file is added to the gallery and a
                        // toast is shown. The page gets no callback.
                        scanSystemFile(activity,file);
                        Toast.makeText(activity,"保存成功",Toast.LENGTH_SHORT).show();
                    }
                });
                LogUtil.i("zmhzjy", "saveImageToPhotosAlbum");
            }
        });
    }
    /**
     * Registers a downloaded image with the device gallery. Failures are only printed, and the
     * caller gets no sign of them.
     */
    public static void scanSystemFile(Context context, File file) {
        try {
            // insertImage adds the image to MediaStore. Its title is the current time in
            // milliseconds and its description is the app name.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), System.currentTimeMillis() + "", context.getResources().getString(R.string.app_name));
            // The media-scanner broadcast also asks the system to index the file at its original
            // path.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void share(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The share dialog gets the whole body. Its callbacks report shareSuccess or
                // shareFailed with an empty payload.
                ShareBottomSheetDialog shareBottomSheetDialog = new ShareBottomSheetDialog(
                        activity, getBody(options), new ShareBottomSheetDialog.ShareCallback() {
                    @Override
                    public void onSuccess() {

                        JSONObject callbackObj = new JSONObject();
                        jsCallBack(buildCallbackJo(getCallbackId(options), "shareSuccess", callbackObj));
                    }

                    @Override
                    public void onFail() {
                        JSONObject callbackObj = new JSONObject();
                        jsCallBack(buildCallbackJo(getCallbackId(options), "shareFailed", callbackObj));
                    }
                });
                shareBottomSheetDialog.show();
            }
        });
    }

    @JavascriptInterface
    public void navigateTo(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The URL opens in a new CommonWebActivity on top of this one, and the current
                // page stays in the back stack.
                Intent intent = new Intent(activity, CommonWebActivity.class);
                JSONObject jsonObject = getBody(options);
                intent.putExtra("url", SafeJsonUtil.getString(jsonObject,"url"));
                activity.startActivity(intent);
            }
        });
    }

    //返回
    @JavascriptInterface
    public void navigateBack(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Finishes the whole activity rather than going back in the web view's history.
                activity.finish();
            }
        });
    }
    //loading
    @JavascriptInterface
    public void showLoading(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any earlier dialog is dismissed first, so repeated showLoading calls replace the
                // spinner instead of stacking a new one.
                if(dialogFragment!=null) {
                    dialogFragment.dismissAllowingStateLoss();
                }
                dialogFragment= Ioc.get(IDialog.class).showProgress(activity);
            }
        });
    }

    @JavascriptInterface
    public void hideLoading(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses the dialog from the last showLoading call, if there was one.
                if(dialogFragment!=null) {
                    dialogFragment.dismissAllowingStateLoss();
                }
            }
        });
    }

    @JavascriptInterface
    public void showModal(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = getBody(options);
                // When "showCancel" is false, the cancel label passed to IDialog is empty. The
                // confirm label is always the fixed "确定".
                Ioc.get(IDialog.class).showDialog(activity, SafeJsonUtil.getString(jsonObject,"title"), SafeJsonUtil.getString(jsonObject,"content"), SafeJsonUtil.getBoolean(jsonObject,"showCancel") ? "取消" : "", "确定", new DialogCallBack() {
                    @Override
                    public void onClick(int which) {

                        JSONObject callbackObj = new JSONObject();
                        // The button pressed decides the key. The positive button gives
                        // {"confirm": true}, and any other button gives {"cancel": true}.
                        callbackObj.put(which == DialogInterface.BUTTON_POSITIVE ? "confirm" : "cancel", true);
                        jsCallBack(buildCallbackJo(getCallbackId(options), "modalSuccess", callbackObj));
                    }
                });
            }
        });
    }


    @JavascriptInterface
    public void getSystemInfo(String options) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Display density converts pixels to density-independent units.
                float scale = activity.getResources().getDisplayMetrics().density;
                JSONObject callbackObj = new JSONObject();
                // Each size is rounded to the nearest integer. For example, 1080 px at density 3.0
                // gives 1080 / 3.0 + 0.5 = 360.5, which truncates to 360.
                callbackObj.put("screenWidth", (int) (IUtil.getDisplayWidth() / scale + 0.5));
                callbackObj.put("screenHeight", (int) (IUtil.getDisplayHeight() / scale + 0.5));
                callbackObj.put("statusBarHeight", (int) (IUtil.getStatusHeight() / scale + 0.5));
                // The reported navigation bar height is the status bar height plus a fixed 48. For
                // example, a 72 px status bar at density 3.0 gives 24 + 48 = 72.
                callbackObj.put("naviBarHeight", (int) (IUtil.getStatusHeight() / scale + 0.5) + 48);
                callbackObj.put("deviceId", "jfkladjfkldjfkljflkj");
                callbackObj.put("deviceModel", "Android " + Build.VERSION.RELEASE + " " + Build.BRAND + " " + Build.MODEL);
                // The pixel ratio is the density itself, sent as a float, for example 3.0.
                callbackObj.put("devicePixelRatio", scale);
                jsCallBack(buildCallbackJo(getCallbackId(options), "getSystemInfo", callbackObj));
            }
        });
    }

}
