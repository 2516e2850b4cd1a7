/*
 * Robolectric tests for the app's launch: what MainActivity sets up, the privacy consent dialog
 * and its two answers, the stored login token being checked and replaced, and the home screen's
 * five tabs. The helpers share state only through Ioc singletons and shared preferences.
 * storeToken and consent() write or read what MainActivity later reads, so each test writes these
 * before it launches. launchMain builds MainActivity and then moves the main looper one second on,
 * the delay after which the screen either shows the dialog or starts IndexActivity. tab and
 * tabView pick a tab's fragment and its button by the same index.
 */
package com.dravalia.farmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravalia.farmer.common.util.JwtUtil;
import com.dravalia.farmer.net.API;
import com.dravalia.farmer.net.RequestInterceptor;
import com.dravalia.farmer.net.SimpleCookieJar;
import com.dravalia.farmer.preference.SitePreference;
import com.dravalia.farmer.preference.UserPreference;
import com.dravalia.farmer.web.CommonWebActivity;
import com.dravalia.farmer.web.WebObj;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.core.ImagePipelineConfigInterface;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Properties;

import net.duohuo.core.db.DhDB;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.NetInterceptor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;

/** Jobs 1-6: start, welcome, consent, token, home tabs, switchTab. */
public class StartHomeTest extends AppTestBase {

    @Override
    protected void configure(Properties settings) {
        settings.setProperty("release.versionNumber", "0"); // no update dialog over the home screen
    }

    /**
     * Consent lives in the "is_user_commit" preferences file. The tests count it as given only
     * when both "isOk" and "12" are true, and a missing key reads as false.
     */
    static SharedPreferences consent() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("is_user_commit", Context.MODE_PRIVATE);
    }

    /** MainActivity after its 1 s delay. */
    static Activity launchMain() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> true);
        // Setup alone leaves MainActivity's one-second step queued on the paused main looper.
        // Moving the clock 1000 ms forward runs it, so callers see the dialog or the started
        // IndexActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return main;
    }

    static void storeToken(String token) {
        UserPreference up = Ioc.get(UserPreference.class);
        up.token = token;
        up.commit();
    }

    static IndexWebFragment tab(IndexActivity index, int i) {
        return (IndexWebFragment) index.fragment[i];
    }

    static ViewGroup tabView(IndexActivity index, int i) {
        // The children of tabgroup are the tab buttons in the same order as fragment, so index i
        // here and in tab() name the same tab.
        return (ViewGroup) ((ViewGroup) index.findViewById(R.id.tabgroup)).getChildAt(i);
    }

    @Test
    public void startSetsUpTheAppAndShowsTheFirstScreen() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Ioc.get(OkHttpClient.class).cookieJar() instanceof SimpleCookieJar);
        assertTrue(Ioc.get(NetInterceptor.class) instanceof RequestInterceptor);
        assertTrue(Fresco.hasBeenInitialized());
        // The pipeline's config and the fetcher's call factory are private, so reflection reads
        // them. This proves that images are fetched through the very OkHttpClient held by Ioc, and
        // so through its cookie jar.
        Field config = ImagePipelineFactory.class.getDeclaredField("mConfig");
        config.setAccessible(true);
        Field calls = OkHttpNetworkFetcher.class.getDeclaredField("mCallFactory");
        calls.setAccessible(true);
        assertSame(Ioc.get(OkHttpClient.class), calls.get(((ImagePipelineConfigInterface) config.get(Fresco.getImagePipelineFactory())).getNetworkFetcher()));
        // Fetching DhDB first opens the app database, so the file named by app_code exists before
        // it is opened read-only below.
        Ioc.get(DhDB.class);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath(main.getString(R.string.app_code)).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(6, db.getVersion());
        db.close();
        assertTrue(main.findViewById(R.id.jiji).isShown());
    }

    @Test
    public void welcomeSettingsAreStoredAndShownOnLogin() {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> Ioc.get(SitePreference.class).inviteCode == 1);
        assertEquals("欢迎来到农场", Ioc.get(SitePreference.class).login_welcome);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("欢迎来到农场", ((TextView) login.findViewById(R.id.tips)).getText().toString());
    }

    @Test
    public void firstRunAgreeIsRememberedAndOpensHome() {
        Activity main = launchMain();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's web view receives its text later, so the test waits for loadDataWithBaseURL
        // before it checks that the loaded data holds the privacy wording.
        waitFor(() -> shadowOf(dialog.webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(dialog.webView).getLastLoadDataWithBaseURL().data.contains("隐私"));
        dialog.confirmV.performClick();
        // Agreeing must set both keys. The returning-user branch in consentBranches sets the same
        // two keys to skip the dialog.
        assertTrue(consent().getBoolean("isOk", false) && consent().getBoolean("12", false));
        assertEquals(IndexActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void consentBranches() {
        // disagree: the app closes, nothing remembered
        Activity main = launchMain();
        ((PrivacyDialog) ShadowDialog.getLatestDialog()).cancelV.performClick();
        // Disagreeing ends MainActivity, starts no screen and leaves isOk unset, so the next
        // launch asks again.
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(consent().getBoolean("isOk", false));
        // a returning user goes straight home, without the dialog
        consent().edit().putBoolean("isOk", true).putBoolean("12", true).commit();
        ShadowDialog.reset();
        main = launchMain();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(IndexActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void liveTokenIsReplacedAndTheTabsHearIt() {
        login("13800000011");
        String old = Ioc.get(UserPreference.class).token;
        JwtUtil.isFastDoubleCheck(0); // home's own check waits, MainActivity refreshes
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Tapping tab 1 adds its fragment. Pointing its page at another host sets up the last
        // check: a page on another site must get no login-state callback.
        tabView(index, 1).performClick();
        tab(index, 1).webView.loadUrl("https://other.example/");
        launchMain();
        // Launching MainActivity runs its token check, which with a live token brings a new one.
        // The wait ends once the stored token differs from old.
        waitFor(() -> !old.equals(Ioc.get(UserPreference.class).token));
        String fresh = Ioc.get(UserPreference.class).token;
        assertFalse(fresh.isEmpty());
        String js = shadowOf(tab(index, 0).webView).getLastLoadedUrl();
        // Tab 0 is told through a javascript: URL that calls ikunapp.jsCallback with
        // logStateChangeCallback and the fresh token.
        assertTrue(js.startsWith("javascript:ikunapp.jsCallback(") && js.contains("logStateChangeCallback") && js.contains(fresh));
        assertEquals("https://other.example/", shadowOf(tab(index, 1).webView).getLastLoadedUrl()); // another site hears nothing
    }

    @Test
    public void tokenRefusalAndThrottle() throws Exception {
        // a token the server refuses logs out
        storeToken("deadbeef");
        launchMain();
        waitFor(() -> Ioc.get(UserPreference.class).token.isEmpty());
        // at most one check per 30 s
        login("13800000012");
        String live = Ioc.get(UserPreference.class).token;
        JwtUtil.isFastDoubleCheck(0); // a check just now
        JwtUtil.checkToken();
        settle();
        assertEquals(live, Ioc.get(UserPreference.class).token);
        // lastCheckTime is private and static, so reflection sets it with a null receiver. It is
        // set to 30001 ms ago, one millisecond past the 30 000 ms window, so the next checkToken
        // goes through and replaces the token.
        Field last = JwtUtil.class.getDeclaredField("lastCheckTime");
        last.setAccessible(true);
        last.setLong(null, System.currentTimeMillis() - 30001);
        JwtUtil.checkToken();
        waitFor(() -> !live.equals(Ioc.get(UserPreference.class).token));
    }

    @Test
    public void homeTabsSwitchReloadAndFollowIcons() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertEquals(5, ((ViewGroup) index.findViewById(R.id.tabgroup)).getChildCount());
        assertEquals(API.url[0], shadowOf(tab(index, 0).webView).getLastLoadedUrl());
        tabView(index, 3).performClick();
        assertEquals(3, index.currentPosition);
        assertTrue(tab(index, 0).isHidden());
        assertEquals(API.url[3], shadowOf(tab(index, 3).webView).getLastLoadedUrl());
        TextView name = tabView(index, 3).findViewById(R.id.tab_name);
        assertEquals("文旅", name.getText().toString());
        // The selected tab's label takes #5C927E while the others keep #666666. Icons switch the
        // same way between _f and _n drawables: tab 3 shows tab_icon_3_f and tab 0 shows
        // tab_icon_0_n.
        assertEquals(Color.parseColor("#5C927E"), name.getCurrentTextColor());
        assertEquals(Color.parseColor("#666666"), ((TextView) tabView(index, 0).findViewById(R.id.tab_name)).getCurrentTextColor());
        ImageView icon = tabView(index, 3).findViewById(R.id.tab_icon);
        assertEquals(R.drawable.tab_icon_3_f, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon = tabView(index, 0).findViewById(R.id.tab_icon);
        assertEquals(R.drawable.tab_icon_0_n, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // a tap on the current tab reloads it
        tabView(index, 3).performClick();
        // The current tab gets exactly one reload call rather than a fresh load.
        assertEquals(1, shadowOf(tab(index, 3).webView).getReloadInvocations());
    }

    @Test
    public void switchTabFromAPageGoesBackHome() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class,
                new Intent().putExtra("url", "/h5/#/page")).setup().get();
        // The page reaches the app through the object registered on its web view under "ikunan".
        // switchTab takes the JSON a page would send, with a callbackId and a body url, here the
        // shop tab's route.
        WebObj webObj = (WebObj) shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getJavascriptInterface("ikunan");
        webObj.switchTab("{\"callbackId\":\"1\",\"body\":{\"url\":\"/pages/tabbar/shop/shop\"}}");
        waitFor(() -> true);
        // The web screen closes itself, while the home screen, still alive underneath, switches to
        // tab 1 and shows its fragment.
        assertTrue(page.isFinishing());
        assertFalse(index.isFinishing());
        assertEquals(1, index.currentPosition);
        assertTrue(index.fragment[1].isAdded() && !index.fragment[1].isHidden());
    }
}
