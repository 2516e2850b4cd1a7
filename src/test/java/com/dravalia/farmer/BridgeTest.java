/*
 * Drives the JavaScript bridge that CommonWebActivity registers under "ikunan" by calling its
 * methods directly with page-style messages. Each test then checks what the app did: toasts,
 * dialogs, started intents, saved files, stored tokens, and the javascript: URL loaded back into
 * the WebView. configure prepares the backend's file folder, and openPage builds the activity and
 * fetches the bridge before each test. page and answer decode the last ikunapp.jsCallback load, so
 * a test can assert on the callback name and body. Every message carries callback id 7, and answer
 * checks that the reply echoes it back.
 */
package com.dravalia.farmer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dravalia.farmer.common.pay.MagPayer;
import com.dravalia.farmer.net.API;
import com.dravalia.farmer.preference.UserPreference;
import com.dravalia.farmer.web.CommonWebActivity;
import com.dravalia.farmer.web.WebObj;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BridgeTest extends AppTestBase {
    /**
     * Image bytes used twice: configure writes them into the backend folder, and device compares
     * the downloaded file with them byte for byte.
     */
    static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);
    /**
     * These three fields are filled by openPage before each test and point at the same page.
     */
    CommonWebActivity activity;
    WebView web;
    WebObj obj;

    /** The backend serves a folder holding one tiny PNG, dot.png. */
    @Override
    protected void configure(Properties settings) {
        try {
            // A new temporary folder is made on each configure call, and only its path reaches the
            // backend, through the files.dir property.
            File dir = Files.createTempDirectory("files").toFile();
            Files.write(new File(dir, "dot.png").toPath(), PNG);
            settings.setProperty("files.dir", dir.getPath());
        } catch (Exception e) {
            // configure declares no checked exceptions, so an IO failure is rethrown unchecked and
            // fails the test setup.
            throw new RuntimeException(e);
        }
    }

    @Before
    public void openPage() {
        // setup() takes the activity through create, start and resume, so the WebView and its
        // bridge exist when the next lines read them.
        activity = Robolectric.buildActivity(CommonWebActivity.class, new Intent().putExtra("url", "/h5/page")).setup().get();
        web = activity.findViewById(R.id.webView);
        obj = (WebObj) shadowOf(web).getJavascriptInterface("ikunan");
    }

    /** What a page sends: callback id 7 and the body. */
    static String msg(String body) {
        // The body is spliced in as raw text, so it must already be JSON; msg("{}") gives
        // {"callbackId":"7","body":{}}.
        return "{\"callbackId\":\"7\",\"body\":" + body + "}";
    }

    /** The object the page's ikunapp.jsCallback got last, read as JavaScript reads the quoted text. */
    static JSONObject page(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        String head = "javascript:ikunapp.jsCallback('";
        // The whole URL must be exactly one call with a single-quoted argument, or the test fails
        // and prints the URL.
        assertTrue(url, url.startsWith(head) && url.endsWith("');"));
        StringBuilder text = new StringBuilder();
        // The loop starts after the head and stops three characters early, which drops the closing
        // "');".
        for (int i = head.length(); i < url.length() - 3; i++) {
            char c = url.charAt(i);
            if (c == '\\') {
                // After a backslash, b, f, n, r and t become control characters and any other
                // character is kept as itself; for example \' gives ' and \\ gives \, which undoes
                // the JavaScript string quoting before JSON parsing.
                c = url.charAt(++i);
                int k = "bfnrt".indexOf(c);
                c = k < 0 ? c : "\b\f\n\r\t".charAt(k);
            }
            text.append(c);
        }
        return JSON.parseObject(text.toString());
    }

    /** The body of the callback named name that answered this page's call. */
    JSONObject answer(String name) {
        // The reply is nested as {"callbackId":"7","body":{"name":N,"body":{...}}}, and the inner
        // body is returned.
        JSONObject cb = page(web);
        assertEquals("7", cb.getString("callbackId"));
        assertEquals(name, cb.getJSONObject("body").getString("name"));
        return cb.getJSONObject("body").getJSONObject("body");
    }

    void waitForCallback(String name) {
        // Used where the bridge answers later rather than during the call; because it matches on a
        // substring, "alipayOn" matches both alipayOnSuccess and alipayOnFailed.
        waitFor(() -> shadowOf(web).getLastLoadedUrl().contains(name));
    }

    @Test
    public void pageUi() {
        obj.toast(msg("{\"title\":\"已收藏\"}"));
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        // With showCancel true, the dialog gets a negative button, and tapping it answers
        // modalSuccess with cancel set.
        obj.showModal(msg("{\"title\":\"删除\",\"content\":\"确定删除吗\",\"showCancel\":true}"));
        assertEquals("确定删除吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(answer("modalSuccess").getBooleanValue("cancel"));
        obj.showModal(msg("{\"title\":\"提示\",\"content\":\"已保存\"}"));
        // Without showCancel, the negative button is not shown, so only confirm can come back.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(answer("modalSuccess").getBooleanValue("confirm"));

        obj.showLoading(msg("{}"));
        // Idling the main looper runs any work the bridge queued before the dialog is checked; the
        // same applies after hideLoading.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        obj.hideLoading(msg("{}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());

        obj.getSystemInfo(msg("{}"));
        JSONObject info = answer("getSystemInfo");
        // getSystemInfo must report a positive screen width, a navigation bar height of at least
        // 48, and a device model beginning "Android ".
        assertTrue(info.getIntValue("screenWidth") > 0 && info.getIntValue("naviBarHeight") >= 48);
        assertTrue(info.getString("deviceModel").startsWith("Android "));

        obj.navigateTo(msg("{\"url\":\"/h5/detail\"}"));
        // navigateTo opens another CommonWebActivity that carries the page's url as an extra, and
        // navigateBack finishes the current one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/h5/detail", next.getStringExtra("url"));
        obj.navigateBack(msg("{}"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void account() {
        // The index screen is built so that its first tab's web fragment exists and can receive
        // the login-state callbacks checked below.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        IndexWebFragment tab = (IndexWebFragment) index.fragment[0];
        obj.toLogin(msg("{}"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // login comes from the base class and completes a login; the page that called toLogin must
        // then receive loginSuccess with the stored token.
        login("13800000001");
        String token = Ioc.get(UserPreference.class).token;
        assertEquals(token, answer("loginSuccess").getString("authToken"));
        web.loadUrl("https://other.example/");
        obj.toLogin(msg("{}"));
        assertEquals("https://other.example/", shadowOf(web).getLastLoadedUrl()); // another site gets no user

        // Robolectric's getUrl() follows javascript: loads; on a phone the tab stays on its page
        shadowOf(tab.webView).pushEntryToHistory(API.url[0]);
        obj.refreshAuthToken(msg("{}"));
        // refreshAuthToken replaces the stored token asynchronously, so the test waits until the
        // token differs from the one saved at login.
        waitFor(() -> !token.equals(Ioc.get(UserPreference.class).token));
        String fresh = Ioc.get(UserPreference.class).token;
        assertFalse(fresh.isEmpty());
        JSONObject heard = page(tab.webView);
        // The tab's WebView hears the new token under the fixed callback id
        // logStateChangeCallback, not under the page's id 7.
        assertEquals("logStateChangeCallback", heard.getString("callbackId"));
        assertEquals(fresh, heard.getJSONObject("body").getJSONObject("body").getString("authToken"));

        // The history entry is pushed again because the refresh's javascript: load moved the tab's
        // getUrl() off the site.
        shadowOf(tab.webView).pushEntryToHistory(API.url[0]);
        obj.toLogout(msg("{}"));
        assertEquals("退出成功", answer("logoutSuccess").getString("msg"));
        // Logout stores an empty token and sends that same empty token to the tab.
        assertEquals("", Ioc.get(UserPreference.class).token);
        assertEquals("", page(tab.webView).getJSONObject("body").getJSONObject("body").getString("authToken"));
    }

    @Test
    public void otherApps() {
        obj.openApp(msg("{\"url\":\"taobao://item?id=1\"}"));
        assertEquals(Uri.parse("taobao://item?id=1"), shadowOf(activity).getNextStartedActivity().getData());
        answer("openAppSuccess");
        // From here on, Robolectric's startActivity throws when no activity resolves the intent,
        // so the same openApp call now answers openAppFailed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        obj.openApp(msg("{\"url\":\"taobao://item?id=1\"}"));
        answer("openAppFailed");

        obj.openMiniProgram(msg("{\"gh_id\":\"gh_1\",\"path\":\"pages/index\"}"));
        // openMiniProgram reports its result under openAppSuccess, the same name that openApp
        // uses.
        answer("openAppSuccess");

        obj.share(msg("{\"title\":\"农场\",\"link\":\"https://portal.example/h5\"}"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Tapping the weixin row in the share sheet answers shareFailed here and closes the sheet.
        sheet.findViewById(R.id.weixin).performClick();
        answer("shareFailed");
        assertFalse(sheet.isShowing());

        obj.scanCode(msg("{}"));
        assertEquals(CaptureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Native graphics mode lets the image-saving path below work on real bitmap data.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void device() throws Exception {
        String url = "https://app.example/files/dot.png";
        // The URL's path points at the dot.png that configure placed in the backend folder; the
        // save finishes in the background and ends with the 保存成功 toast.
        obj.saveImageToPhotosAlbum(msg("{\"url\":\"" + url + "\"}"));
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file's location is derived from the URL by FileUtil.getPictureFile, and its
        // bytes must equal PNG, so the picture is stored unchanged.
        File saved = FileUtil.getPictureFile(url);
        assertArrayEquals(PNG, Files.readAllBytes(saved.toPath()));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast the app sent must point at the saved file.
        assertEquals(Uri.fromFile(saved), sent.get(sent.size() - 1).getData());

        File junk = new File(FileUtil.getCacheDir(), "junk.txt");
        // A file is planted in the cache folder so that clearing the cache can be observed.
        Files.write(junk.toPath(), PNG);
        obj.clearAppCaches(msg("{}"));
        waitForCallback("clearAppCaches");
        answer("clearAppCaches");
        assertFalse(junk.exists());

        obj.getClipboardData(msg("{}"));
        // With nothing on the clipboard, getClipboardData answers with an empty string rather than
        // a missing field.
        assertEquals("", answer("getClipboardData").getString("data"));
    }

    @Test
    public void payment() {
        // No result is scripted for the payment SDK here, and the bridge answers alipayOnFailed
        // with code "-1".
        obj.alipay(msg("{\"data\":\"app_id=1&biz_content=x\"}"));
        waitForCallback("alipayOn");
        assertEquals("-1", answer("alipayOnFailed").getString("code"));
    }

    @Test
    public void payResults() {
        // The payment SDK's next result string is scripted; status 9000 must become
        // alipayOnSuccess with the message 支付成功.
        PayTask.setNextResultForTest("resultStatus={9000};result={ok};memo={}");
        obj.alipay(msg("{\"data\":\"app_id=1\"}"));
        waitForCallback("alipayOn");
        assertEquals("支付成功", answer("alipayOnSuccess").getString("msg"));

        List<String> got = new ArrayList<>();
        MagPayer.PayCallBack callBack = new MagPayer.PayCallBack() {
            @Override
            public void onFail(int code, String msg) {
                got.add(code + " " + msg);
            }
        };
        // MagPayer is called directly: status 8000 reaches onFail with code 8000 and 请到支付宝确认支付,
        // while status 4000 reaches onFail with code 1 and 支付失败, not with its raw status.
        for (String raw : new String[]{"resultStatus={8000};result={};memo={}", "resultStatus={4000};memo={系统繁忙}"}) {
            PayTask.setNextResultForTest(raw);
            // The list size is recorded before each call, so that each pass waits for its own
            // callback instead of the previous one.
            int before = got.size();
            MagPayer.alipay(activity, "app_id=1", callBack);
            waitFor(() -> got.size() > before);
        }
        assertEquals(Arrays.asList("8000 请到支付宝确认支付", "1 支付失败"), got);
    }

    @Test
    public void string2JsonEscapes() {
        // string2Json puts a backslash before ", ', \ and /, and turns the control characters \b,
        // \f, \n, \r and \t into two-character escapes.
        assertEquals("a\\\"b\\'c\\\\d\\/e\\b\\f\\n\\r\\tz", obj.string2Json("a\"b'c\\d/e\b\f\n\r\tz"));
        JSONObject sent = new JSONObject();
        sent.put("msg", "it's \"ok\"\n</script>\\");
        // A value holding quotes, an apostrophe, a newline, </script> and a trailing backslash
        // must come back through page() equal to what was sent.
        obj.jsCallBack(sent);
        assertEquals(sent, page(web));
    }
}
