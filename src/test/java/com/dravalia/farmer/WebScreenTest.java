/*
 * Robolectric tests of CommonWebActivity, the app's general web screen, plus the links in the
 * privacy dialog. open builds the screen for a url and keeps it in activity and web, which chrome,
 * choose, next and sheet all read, so each test calls open first. Events are fed to the screen's
 * WebViewClient and WebChromeClient as a page would trigger them: link routing, new windows,
 * alerts and confirms, token injection, titles and file choosers. answers gathers what each
 * file-chooser callback got, one entry per choose call in call order, so tests read it by
 * position.
 */
package com.dravalia.farmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewFactoryProvider;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravalia.farmer.common.util.TextClickableSpan;
import com.dravalia.farmer.common.view.ActionSheet;
import com.dravalia.farmer.net.API;
import com.dravalia.farmer.preference.UserPreference;
import com.dravalia.farmer.web.CommonWebActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.duohuo.core.ioc.Ioc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WebScreenTest extends AppTestBase {
    CommonWebActivity activity;
    WebView web;
    /** What the page's file inputs got back: the first chosen Uri, or null. */
    final List<Uri> answers = new ArrayList<>();

    void open(String url) {
        activity = Robolectric.buildActivity(CommonWebActivity.class, new Intent().putExtra("url", url)).setup().get();
        web = activity.findViewById(R.id.webView);
    }

    WebChromeClient chrome() {
        return shadowOf(web).getWebChromeClient();
    }

    /**
     * A minimal main-frame GET with a user gesture, enough to call shouldOverrideUrlLoading with a
     * plain url.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void webPage() {
        open("/h5/a");
        assertEquals("https://portal.example/h5/a", shadowOf(web).getLastLoadedUrl());
        // The app appends its own agent, after a space, to the web view's user agent.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" " + API.getUserAgent(API.Web_NAME)));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A true result means the client handled the link itself: it loads the new page and sends
        // the old one as Referer.
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://portal.example/h5/b")));
        assertEquals("https://portal.example/h5/b", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://portal.example/h5/a", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        chrome().onReceivedTitle(web, "农场");
        assertEquals("农场", ((TextView) activity.findViewById(R.id.navi_title)).getText().toString());

        // Non-web schemes and .apk links leave the web view. A weixin link starts an intent aimed
        // at package com.tencent.mm, and an .apk link starts a view intent for that url.
        assertTrue(client.shouldOverrideUrlLoading(web, request("weixin://dl/business")));
        assertEquals("com.tencent.mm", next().getPackage());
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://portal.example/farm.apk")));
        assertEquals(Uri.parse("https://portal.example/farm.apk"), next().getData());

        // onCreateWindow takes a Message that carries a WebViewTransport, and the app places a new
        // web view in it. That view's first navigation opens a separate CommonWebActivity with the
        // url as its extra.
        Message window = Message.obtain(new Handler(Looper.getMainLooper()));
        window.obj = web.new WebViewTransport();
        chrome().onCreateWindow(web, false, true, window);
        WebView opened = ((WebView.WebViewTransport) window.obj).getWebView();
        shadowOf(opened).getWebViewClient().shouldOverrideUrlLoading(opened, request("https://portal.example/h5/new"));
        Intent screen = next();
        assertEquals(CommonWebActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("https://portal.example/h5/new", screen.getStringExtra("url"));

        // Alerts become toasts. Confirms become an AlertDialog whose positive button confirms the
        // JsResult, and the lambda records that result.
        chrome().onJsAlert(web, "", "已提交", new JsResult(r -> { }));
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        boolean[] confirmed = {false};
        chrome().onJsConfirm(web, "", "确定删除?", new JsResult(r -> confirmed[0] = r.getResult()));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除?", shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);

        // At progress 60 the stored token is written into the page's localStorage under auth-token
        // while the page is on the portal host. After another site is loaded, the same progress
        // loads no script.
        Ioc.get(UserPreference.class).token = "tok1";
        chrome().onProgressChanged(web, 60);
        assertEquals("javascript:window.localStorage.setItem('auth-token','tok1');", shadowOf(web).getLastLoadedUrl());
        web.loadUrl("https://other.example/");
        chrome().onProgressChanged(web, 60);
        assertEquals("https://other.example/", shadowOf(web).getLastLoadedUrl()); // no token for another site
    }

    @Test
    public void nestedScrollSendsEachMoveOnce() {
        open("/h5/a");
        List<Integer> sent = new ArrayList<>();
        // The parent accepts every nested scroll and records each dy that the web view offers it
        // before scrolling.
        FrameLayout parent = new FrameLayout(activity) {
            @Override
            public boolean onStartNestedScroll(View child, View target, int axes) {
                return true;
            }

            @Override
            public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
                sent.add(dy);
            }
        };
        ((ViewGroup) web.getParent()).removeView(web);
        parent.addView(web);
        web.setNestedScrollingEnabled(true);
        // A down at y 100 is followed by moves to 90 and 80. Each move is 10 px up, so the list
        // must hold 10 twice, once per move, with no move sent twice.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 90}, {MotionEvent.ACTION_MOVE, 80}}) {
            web.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 0, e[1], 0));
        }
        assertEquals(Arrays.asList(10, 10), sent);
    }

    @Test
    public void titleFilter() {
        open("/h5/a");
        TextView title = activity.findViewById(R.id.navi_title);
        // A 14-character title is kept. Then an empty title, a data: url, the page's own url and a
        // 15-character title are each ignored, so the first title stays.
        chrome().onReceivedTitle(web, "十四个字的标题十四个字的标题");
        for (String skipped : new String[]{"", "data:text/html,<p>", "https://portal.example/h5/a", "十五个字的标题十五个字的标题!"}) {
            chrome().onReceivedTitle(web, skipped);
        }
        assertEquals("十四个字的标题十四个字的标题", title.getText().toString());
    }

    void choose(String type, boolean capture) {
        // The callback records only the first Uri, or null when none was given. The params ask for
        // one file of one accept type, with capture as passed in.
        chrome().onShowFileChooser(web, uris -> answers.add(uris == null ? null : uris[0]), new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(type);
            }
        });
    }

    /** Opens the page with a file manager installed that picks any type. */
    void openWithPicker() throws Exception {
        open("/h5/form");
        ComponentName picker = new ComponentName("com.example.files", "com.example.files.Picker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        filter.addDataType("*/*");
        // Registering an activity with a GET_CONTENT filter for any type makes the app's picker
        // intents resolve.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(picker, filter);
    }

    ActionSheet sheet() {
        return (ActionSheet) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Stands in for the absent WebView engine where the app asks it to read a picker's answer. */
    static void setEngine(boolean on) throws Exception {
        // sProviderInstance is the static provider field of WebViewFactory. Setting it by
        // reflection makes every provider method return a Statics proxy. Each Statics method then
        // returns an array holding the data Uri of its second argument, the Intent. Passing false
        // sets the field back to null.
        Field provider = Class.forName("android.webkit.WebViewFactory").getDeclaredField("sProviderInstance");
        provider.setAccessible(true);
        ClassLoader loader = WebView.class.getClassLoader();
        Object statics = Proxy.newProxyInstance(loader, new Class<?>[]{WebViewFactoryProvider.Statics.class},
                (p, m, a) -> new Uri[]{((Intent) a[1]).getData()});
        provider.set(null, on ? Proxy.newProxyInstance(loader, new Class<?>[]{WebViewFactoryProvider.class}, (p, m, a) -> statics) : null);
    }

    @Test
    public void fileUpload() throws Exception {
        openWithPicker();
        setEngine(true);
        choose("image/*", false);
        // For a plain image request the app shows an ActionSheet, and item 1 starts the file
        // picker for a result.
        sheet().getItem(1).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://com.example.files/1.png");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        setEngine(false);
        assertEquals(Arrays.asList(picked), answers);
    }

    @Test
    public void fileChooserBranches() throws Exception {
        openWithPicker();
        // Capture without the camera permission first shows a tip. Its positive button asks for
        // CAMERA with request code 1001, and this choose call's answer, answers[0], is null.
        choose("image/*", true);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.camera_permission_tip), shadowOf(tip).getMessage());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        choose("image/*", true);
        // Once the permission is granted, capture starts the camera directly. RESULT_OK carries no
        // data, so the answer is the file the app prepared for the photo: a file: Uri ending in
        // .jpg.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("file", answers.get(1).getScheme());
        assertTrue(answers.get(1).getPath().endsWith(".jpg"));

        // Dismissing the sheet for a video answers null (answers[2]). A pdf goes straight to a
        // GET_CONTENT picker, and cancelling it answers null (answers[3]).
        choose("video/*", false);
        sheet().dismiss();
        choose("application/pdf", false);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(4, answers.size());
        assertNull(answers.get(0));
        assertNull(answers.get(2));
        assertNull(answers.get(3));

        // the camera's answer reaches a screen the system made anew meanwhile
        ActivityController<CommonWebActivity> screen = Robolectric.buildActivity(CommonWebActivity.class, new Intent().putExtra("url", "/h5/form")).setup();
        activity = screen.get();
        web = activity.findViewById(R.id.webView);
        choose("image/*", true);
        // recreate destroys the screen and builds a new one. The new screen's onActivityResult
        // then gets request code 0x1006 with RESULT_OK and no data. Nothing is asserted, so the
        // test only requires that this does not throw.
        screen.recreate();
        screen.get().onActivityResult(0x1006, Activity.RESULT_OK, null);
    }

    @Test
    public void privacyLinks() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) dialog.contentV.getText();
        // The span at index 1 covers the privacy policy words. Clicking it opens CommonWebActivity
        // on the article url with code=privacy.
        TextClickableSpan[] spans = text.getSpans(0, text.length(), TextClickableSpan.class);
        assertTrue(text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString().contains("隐私政策"));
        spans[1].onClick(dialog.contentV);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://app.example/h5/#/module/common/pages/article?code=privacy", article.getStringExtra("url"));

        // A link followed inside the dialog's own web view starts OriginWebViewAcitivity, which is
        // built here from that intent and loads the url.
        shadowOf(dialog.webView).getWebViewClient().shouldOverrideUrlLoading(dialog.webView, "https://app.example/h5/rules");
        OriginWebViewAcitivity origin = Robolectric.buildActivity(OriginWebViewAcitivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("https://app.example/h5/rules", shadowOf(origin.webView).getLastLoadedUrl());
        // Titles are percent-decoded for display, while the trailing 100%, which is not a valid
        // escape, is kept as written.
        shadowOf(origin.webView).getWebChromeClient().onReceivedTitle(origin.webView, "%E8%A7%84%E5%88%99 100%");
        assertEquals("规则 100%", origin.naviTitle.getText().toString());
        origin.findViewById(R.id.navi_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(origin.isFinishing());
    }
}
