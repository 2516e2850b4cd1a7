/*
 * Robolectric tests of the update check that runs when the home screen opens, and of the download
 * that follows it. The settings kept from configure are read by the backend on each request, so a
 * test can change release.* properties mid-run and then reopen home. ignored writes the version
 * the user last skipped and when, and network fakes the active connection type. home and
 * homeWithDialog build IndexActivity and return the update dialog or null. homeWithDialog leaves
 * the built screen in the static index, which waitForInstaller and the download tests read to find
 * the install intent and the progress dialog.
 */
package com.dravalia.farmer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.dravalia.farmer.common.util.CacheUtils;
import com.dravalia.farmer.common.util.TimeStampUtil;
import com.dravalia.farmer.common.view.ActionSheet;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs 7-8: the update check at home and the update download, with the rules they rest on. */
public class UpdateTest extends AppTestBase {
    /**
     * One hour in milliseconds, 3 600 000, used to turn hoursAgo into a past timestamp.
     */
    static final long HOUR = 3600_000L;
    Properties settings;

    @Override
    protected void configure(Properties settings) {
        this.settings = settings; // read by the backend per request, so tests may change it
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Stores a skipped version and the time it was skipped. For example, ignored(110, 25) records
     * 110 and now minus 90 000 000 ms.
     */
    static void ignored(int version, long hoursAgo) {
        CacheUtils.putInt(app(), "android_new_code", version);
        CacheUtils.putLong(app(), CacheUtils.UPGRADE_TIME, System.currentTimeMillis() - hoursAgo * HOUR);
    }

    /** Opens home and waits for the update check's answer; the update dialog or null. */
    static AlertDialog home() {
        // The reset comes first so that a dialog left from an earlier home() call in the same test
        // is not returned as this call's answer.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(IndexActivity.class).setup();
        settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static IndexActivity index;

    static AlertDialog homeWithDialog() {
        ShadowAlertDialog.reset();
        index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void waitForInstaller(File apk) throws Exception {
        waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
        Intent install = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK reaches the installer through the app's file provider rather than a bare path.
        // The bytes written to disk must equal the served stub file.
        assertEquals("com.dravalia.farmer.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/appupdate.apk"));
        File served = new File("stubs/backend-files/farmer-1.1.0.apk");
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void optionalUpdateCancelRemembersVersionAndTime() {
        AlertDialog dialog = homeWithDialog();
        assertEquals("1. 修复已知问题\n2. 优化登录体验", shadowOf(dialog).getMessage().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Cancel stores the offered version, 110, and the current time. The 5000 ms bound only
        // allows for the time the test takes to run.
        assertEquals(110, CacheUtils.getInt(app(), "android_new_code"));
        assertTrue(System.currentTimeMillis() - CacheUtils.getLong(app(), CacheUtils.UPGRADE_TIME) < 5000);
        assertNull(home()); // not asked again within the reminder cycle
    }

    @Test
    public void forcedUpdateCannotBeCancelled() {
        settings.setProperty("release.force", "true");
        ignored(110, 0); // even an ignored release
        AlertDialog dialog = homeWithDialog();
        // A forced release hides the cancel button and makes the dialog not cancelable, even
        // though version 110 was skipped just now.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void updateDecisionBranches() {
        settings.setProperty("release.versionNumber", "12"); // not newer than the app
        assertNull(home());
        // Trace with version 110 on offer. With 100 skipped, 110 shows. With 110 skipped 25 h ago,
        // it shows under the 24 h default. A 48 h cycle hides it, since 25 < 48. A cycle of -1
        // falls back to 24 h, so it shows again. Skipped 23 h ago, it hides, since 23 < 24.
        settings.setProperty("release.versionNumber", "110");
        ignored(100, 0); // an older release was ignored: the newer one is offered
        assertTrue(home().isShowing());
        ignored(110, 25); // ignored, default cycle of 24 h passed
        assertTrue(home().isShowing());
        settings.setProperty("release.reminderCycle", "48");
        assertNull(home());
        settings.setProperty("release.reminderCycle", "-1"); // below 0: 24 h
        assertTrue(home().isShowing());
        ignored(110, 23);
        assertNull(home());
    }

    @Test
    public void judgeUpgradeTimeRemindsWhenNeverReminded() {
        // With the "nana" preferences cleared, no reminder time is stored, and judgeUpgradeTime
        // must then answer true for a 24 h cycle.
        app().getSharedPreferences("nana", Context.MODE_PRIVATE).edit().clear().commit();
        assertTrue(TimeStampUtil.judgeUpgradeTime(app(), 24));
    }

    @Test
    public void nonApkLinkOpensTheBrowser() {
        // A release url that does not end in .apk is opened as a web page. A browser is registered
        // for that exact view intent so that it resolves.
        settings.setProperty("release.url", "https://example.org/farmer/download.html");
        network(ConnectivityManager.TYPE_WIFI);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/farmer/download.html"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(view, browser);
        click(homeWithDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(view.getData(), started.getData());
        assertTrue(index.isFinishing());
    }

    @Test
    public void wifiDownloadsAtOnceWithProgressThenInstalls() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        click(homeWithDialog(), DialogInterface.BUTTON_POSITIVE);
        // On WiFi the download starts straight after the positive button, and the progress dialog
        // names the version being fetched.
        waitFor(() -> index.updateProgressDialog != null);
        assertEquals("正在下载新版本 1.1.0", ((TextView) index.updateProgressDialog.findViewById(R.id.tips)).getText().toString());
        waitForInstaller(new File(app().getExternalFilesDir(null), "AppUpdate/appupdate.apk"));
        // When the download is done, the progress text reads 100% and the dialog is no longer
        // showing.
        assertEquals("100%", ((TextView) index.updateProgressDialog.findViewById(R.id.down_text)).getText().toString());
        assertFalse(index.updateProgressDialog.isShowing());
    }

    @Test
    public void mobileDataAsksFirstInTheActionSheet() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        click(homeWithDialog(), DialogInterface.BUTTON_POSITIVE);
        // On mobile data the positive button only opens an ActionSheet that warns about data use.
        // No progress dialog exists until its item is tapped.
        PopupWindow sheet = shadowOf(app()).getLatestPopupWindow();
        assertTrue(sheet instanceof ActionSheet && sheet.isShowing());
        assertNull(index.updateProgressDialog); // nothing downloads yet
        View item = ((ActionSheet) sheet).getItem(0);
        assertEquals("当前为非WiFi环境, 下载将使用数据流量", ((TextView) item.findViewById(R.id.des)).getText().toString());
        item.performClick();
        waitForInstaller(new File(app().getExternalFilesDir(null), "AppUpdate/appupdate.apk"));
    }
}
