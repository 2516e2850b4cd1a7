/*
 * Checks the app's small helpers against a Robolectric application and the test backend. It covers
 * the okhttp cookie jar and its copy into the WebView CookieManager, the cache and time utilities,
 * GradientDrawable shapes, the permission checker's explanation dialogs, positioned toasts and the
 * action sheet. Most tests use a set-up SexActivity from screen() as the host Context. The cookie
 * test makes real requests through Net to the backend's captcha endpoint.
 */
package com.dravalia.farmer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.dravalia.farmer.common.util.CacheUtils;
import com.dravalia.farmer.common.util.PermissionChecker;
import com.dravalia.farmer.common.util.ShapeUtil;
import com.dravalia.farmer.common.util.TimeStampUtil;
import com.dravalia.farmer.common.view.ActionSheet;
import com.dravalia.farmer.net.API;
import com.dravalia.farmer.net.SimpleCookieJar;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HelpersTest extends AppTestBase {

    SexActivity screen() {
        return Robolectric.buildActivity(SexActivity.class).setup().get();
    }

    /** Asks the backend for a captcha, which starts a session cookie when the request carries none. */
    void captcha() {
        // A one-element array lets the anonymous Task set a flag that the waitFor lambda can read,
        // since both can only capture effectively final locals.
        boolean[] done = {false};
        Net.url(API.captcha).get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    /**
     * Returns the value of the first cookie named sid, or null when none is present.
     */
    static String sid(List<Cookie> cookies) {
        for (Cookie c : cookies) {
            if (c.name().equals("sid")) {
                return c.value();
            }
        }
        return null;
    }

    @Test
    public void cookies() {
        // The jar that Ioc hands out, which the requests made through Net are expected to use.
        SimpleCookieJar jar = (SimpleCookieJar) Ioc.get(CookieJar.class);
        HttpUrl server = HttpUrl.get(backend.baseUrl());
        captcha();
        String sid = sid(jar.loadForRequest(server));
        assertTrue(sid != null);
        captcha();
        // A second request carries the first cookie, so the backend keeps the same session rather
        // than starting a new one.
        assertEquals(sid, sid(jar.loadForRequest(server)));
        // A new jar instance sees the same cookie, so the jar keeps cookies beyond a single
        // object.
        assertEquals(sid, sid(new SimpleCookieJar().loadForRequest(server)));

        jar.synCookieToWebView();
        assertTrue(CookieManager.getInstance().getCookie(backend.baseUrl()).contains("sid=" + sid));
        // Clearing empties this jar, any new jar, and the WebView's CookieManager.
        jar.clearCookie();
        assertTrue(jar.loadForRequest(server).isEmpty());
        assertTrue(new SimpleCookieJar().loadForRequest(server).isEmpty());
        assertFalse(CookieManager.getInstance().hasCookies());
    }

    @Test
    public void sexScreen() {
        assertEquals(View.VISIBLE, screen().findViewById(R.id.blank_for_statue).getVisibility());
    }

    @Test
    public void cacheAndTimeRules() {
        Context c = RuntimeEnvironment.getApplication();
        // A missing key reads as an empty string, not null.
        assertEquals("", CacheUtils.getString(c, "missing"));
        CacheUtils.putString(c, "n", "text");
        // Reading a stored string as an int falls back to the default 7 instead of failing.
        assertEquals(7, CacheUtils.getInt(c, "n", 7));
        long now = System.currentTimeMillis();

        int h = Integer.parseInt(TimeStampUtil.getCurrentHour());
        // openPopupIndexAd is true only strictly between its bounds: with the hour at 10, (9, 11)
        // is true, while (10, 11) and (9, 10) are both false.
        assertTrue(TimeStampUtil.openPopupIndexAd(h - 1, h + 1));
        assertFalse(TimeStampUtil.openPopupIndexAd(h, h + 1));
        assertFalse(TimeStampUtil.openPopupIndexAd(h - 1, h));

        long day = 24 * 3600 * 1000L;
        // Formats: a time from today shows as HH:mm, and a time one day back shows as 昨天 plus
        // HH:mm.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(now)), TimeStampUtil.getTime(now));
        assertEquals("昨天" + new SimpleDateFormat("HH:mm").format(new Date(now - day)), TimeStampUtil.getTime(now - day));
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Three days back, or one day ahead, both use the full yyyy-MM-dd HH:mm form.
        assertEquals(full.format(new Date(now - 3 * day)), TimeStampUtil.getTime(now - 3 * day));
        assertEquals(full.format(new Date(now + day)), TimeStampUtil.getTime(now + day));
    }

    @Test
    public void shapeRules() {
        View v = new View(screen());
        // shapeRect replaces the background with a GradientDrawable that has this corner radius
        // and fill colour.
        ShapeUtil.shapeRect(v, 12, "#20966B");
        GradientDrawable bg = (GradientDrawable) v.getBackground();
        assertEquals(12f, bg.getCornerRadius(), 0);
        assertEquals(Color.parseColor("#20966B"), bg.getColor().getDefaultColor());
        // An unparseable colour, in either the fill or the stroke call, or a null view, leaves the
        // existing background object in place.
        ShapeUtil.shapeRect(v, 4, "no colour");
        ShapeUtil.shapeRectStroke(v, 4, 2, "#000000", "bad");
        ShapeUtil.shapeRect(null, 4, "#000000");
        assertSame(bg, v.getBackground());

        ShapeUtil.shapeRectShadow(v, "#000000", "#FFFFFF", 8, GradientDrawable.Orientation.TOP_BOTTOM);
        // Corner radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left;
        // TOP_BOTTOM rounds only the top two corners.
        assertArrayEquals(new float[]{8, 8, 8, 8, 0, 0, 0, 0}, ((GradientDrawable) v.getBackground()).getCornerRadii(), 0);
        ShapeUtil.shapeRectShadow(v, "#000000", "#FFFFFF", 8, GradientDrawable.Orientation.BOTTOM_TOP);
        assertArrayEquals(new float[]{0, 0, 0, 0, 8, 8, 8, 8}, ((GradientDrawable) v.getBackground()).getCornerRadii(), 0);
        ShapeUtil.shapeRectShadow(v, "#000000", "#FFFFFF", 8, GradientDrawable.Orientation.TL_BR);
        // A diagonal orientation such as TL_BR sets no per-corner radii at all.
        assertNull(((GradientDrawable) v.getBackground()).getCornerRadii());
    }

    @Test
    public void permissionRules() {
        SexActivity host = screen();
        PermissionChecker checker = new PermissionChecker(host);
        // Without the permission, the check returns false and shows an explanation dialog; the
        // request is made only after the positive button is tapped.
        assertFalse(checker.hasCameraPermission());
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.getString(R.string.camera_permission_tip), shadowOf(tip).getMessage());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PermissionChecker.Request_Camera_Code, shadowOf(host).getLastRequestedPermission().requestCode);

        assertFalse(checker.isPhotoAlbumPermissionOK());
        tip = ShadowAlertDialog.getLatestAlertDialog();
        // For photos, the API 33 and above tip is shown and only READ_MEDIA_IMAGES is requested.
        assertEquals(host.getString(R.string.storage_permission_tip_above33), shadowOf(tip).getMessage());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PermissionChecker.Request_Photo_Code, shadowOf(host).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, shadowOf(host).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        assertTrue(checker.hasCameraPermission());
        assertTrue(checker.isPhotoAlbumPermissionOK());
        // Once both permissions are granted, both checks pass and no new dialog appears, because
        // the latest dialog is still the same object.
        assertSame(tip, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void toastRules() {
        SexActivity host = screen();
        View content = new View(host);
        GlobalToastUtil.showToast(host, content);
        Toast toast = ShadowToast.getLatestToast();
        // showToast centres the given view for a short time, while showTopToast places it at the
        // top for a long time.
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        assertSame(content, toast.getView());
        GlobalToastUtil.showTopToast(host, content);
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void actionSheetRules() {
        SexActivity host = screen();
        ActionSheet sheet = new ActionSheet(host);
        List<Object> picked = new ArrayList<>();
        sheet.setOnActionClickListener(picked::add);
        // Empty labels are skipped, so three arguments give two rows.
        sheet.setItems("拍照", "", "相册");
        assertEquals(2, sheet.getItemCount());
        // The divider line shows under every row except the last; an index past the end returns
        // null.
        assertEquals(View.VISIBLE, sheet.getItem(0).findViewById(R.id.line).getVisibility());
        assertEquals(View.GONE, sheet.getItem(1).findViewById(R.id.line).getVisibility());
        assertNull(sheet.getItem(5));

        sheet.show(host);
        sheet.getItem(1).performClick();
        // Tapping a row reports its index to the listener at once, but the sheet only closes after
        // a delay, which passes within 300 ms.
        assertEquals(Arrays.asList((Object) 1), picked);
        assertTrue(sheet.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(sheet.isShowing());

        sheet.show(host);
        // Tapping the area outside the rows closes the sheet without reporting any pick.
        sheet.getContentView().findViewById(R.id.top).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(sheet.isShowing());
        assertEquals(1, picked.size());
    }
}
