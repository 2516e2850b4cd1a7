/*
 * Covers the steps after a new user's first login: EditNameActivity for the nickname,
 * EditHeadActivity for the avatar, and InvitationCodeActivity. The avatar can come from the camera
 * or the gallery and is uploaded. http() calls the backend directly with the stored token to read
 * back what the screens uploaded or saved. open() builds a screen and lets its pending work settle
 * before the test touches it.
 */
package com.dravalia.farmer;

import static com.dravalia.farmer.LoginTest.started;
import static com.dravalia.farmer.LoginTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;

import com.dravalia.farmer.preference.SitePreference;
import com.dravalia.farmer.preference.UserPreference;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import javax.imageio.ImageIO;

import net.duohuo.core.ioc.Ioc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ProfileTest extends AppTestBase {
    static final String PHONE = "13900000001";

    /** Straight to the backend, with the app's current token. */
    Response http(String method, String path, String json) throws IOException {
        // String.valueOf turns a null token into the text null, since okhttp's header() rejects
        // null values.
        Request.Builder b = new Request.Builder().url(backend.baseUrl() + path).header("auth-token", String.valueOf(Ioc.get(UserPreference.class).token));
        // Without a body, the builder keeps its default GET, so the method argument only matters
        // when json is given.
        if (json != null) {
            b.method(method, RequestBody.create(MediaType.parse("application/json"), json));
        }
        // A new OkHttpClient has no cookie jar of its own, so only the auth-token header
        // identifies the user.
        return new OkHttpClient().newCall(b.build()).execute();
    }

    /** A new user's login goes through UserApi.loginSuccess; the screen it opens. */
    Intent loginNewUser() {
        return started(login(PHONE), EditNameActivity.class);
    }

    /** Opens the screen and lets its token check finish. */
    static <T extends Activity> T open(Class<T> type, Intent it) {
        T a = Robolectric.buildActivity(type, it).setup().get();
        settle();
        return a;
    }

    static File jpeg(File f) throws IOException {
        // A new BufferedImage is all black, so this writes an 8 by 8 black JPEG; the file is
        // returned so it can be used inline.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** Taps select and the action sheet's row; the picture request the screen started. */
    static Intent choose(EditHeadActivity h, int row) {
        click(h.findViewById(R.id.select));
        ViewGroup rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.actions);
        // Row 0 leads to the camera request and row 1 to the gallery request in the tests below.
        click(rows.getChildAt(row));
        return shadowOf(h).getNextStartedActivity();
    }

    @Test
    public void profileName() throws Exception {
        EditNameActivity n = open(EditNameActivity.class, loginNewUser());
        // The go button stays half transparent while the name is empty and becomes opaque once any
        // text is typed.
        assertEquals(0.5f, n.goV.getAlpha(), 0);
        n.nameV.setText("x");
        assertEquals(1f, n.goV.getAlpha(), 0);
        n.nameV.setText("");
        assertEquals(0.5f, n.goV.getAlpha(), 0);
        click(n.goV);
        assertEquals("请设置你的昵称", toast());
        n.nameV.setText("阿农");
        // The chosen name travels to the avatar screen as the name extra.
        click(n.goV);
        assertEquals("阿农", started(n, EditHeadActivity.class).getStringExtra("name"));
    }

    @Test
    public void profileHead() throws Exception {
        Ioc.get(SitePreference.class).inviteCode = 1; // as MainActivity keeps the server's setting
        EditNameActivity n = open(EditNameActivity.class, loginNewUser());
        n.nameV.setText("阿农");
        click(n.goV);
        EditHeadActivity h = open(EditHeadActivity.class, started(n, EditHeadActivity.class));
        click(h.goV);
        // Without a picture, go only shows a toast.
        assertEquals("请选择照片", toast());

        click(h.findViewById(R.id.select)); // no camera permission yet
        // A top toast explains the need first; the permission request only arrives within the next
        // 1000 ms, with code 1001, through the system's permission activity.
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
        assertNull(shadowOf(h).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1001, shadowOf(h).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(h).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        Intent camera = choose(h, 0);
        jpeg(h.pic); // what the camera writes to the EXTRA_OUTPUT file
        // The camera result carries no data, so the screen reads the picture from its own pic
        // file, shows it and uploads it, which sets url.
        shadowOf(h).receiveResult(camera, Activity.RESULT_OK, null);
        assertNotNull(h.headV.getDrawable());
        waitFor(() -> !h.url.isEmpty());

        String cameraUrl = h.url;
        Intent gallery = choose(h, 1);
        File picked = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"));
        // A gallery result gives a file Uri; the upload that follows must replace the camera's
        // url.
        shadowOf(h).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> !h.url.equals(cameraUrl));
        try (Response r = http("GET", h.url.substring(backend.baseUrl().length()), null)) {
            // The backend returns exactly the bytes in pic, so the gallery picture was copied into
            // pic before it was uploaded.
            assertArrayEquals(Files.readAllBytes(h.pic.toPath()), r.body().bytes()); // uploaded
        }

        click(h.goV);
        // With inviteCode set to 1, go leads on to the invitation screen and closes both profile
        // screens.
        started(h, InvitationCodeActivity.class);
        assertTrue(h.isFinishing() && n.isFinishing());
        try (Response r = http("GET", "/api/user/refreshToken", null)) {
            assertTrue(r.body().string().contains("\"newUser\":false")); // the name was saved
        }
    }

    @Test
    public void cameraPictureReachesARecreatedScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<EditHeadActivity> screen = Robolectric.buildActivity(EditHeadActivity.class, new Intent().putExtra("name", "阿农")).setup();
        choose(screen.get(), 0);
        jpeg(screen.get().pic);
        screen.recreate(); // the system ended the app while the camera was open
        // The result reaches a new instance and carries no data, so the test passes only if that
        // instance finds the file the old one handed to the camera.
        screen.get().onActivityResult(100, Activity.RESULT_OK, null);
        assertNotNull(screen.get().headV.getDrawable());
        // Lets the upload that follows the result finish before the test ends.
        settle();
    }

    @Test
    public void invitationCode() throws Exception {
        loginNewUser();
        InvitationCodeActivity v = open(InvitationCodeActivity.class, null);
        // An empty code only shows a toast.
        click(v.goV);
        assertEquals("请输入邀请码", toast());
        v.nameV.setText("H12");
        click(v.goV);
        waitFor(v::isFinishing);
        assertEquals("H12", lastPrinted("JOIN (\\w+)")); // recorded as an offline ambassador
    }

    @Test
    public void invitationCodeRules() throws Exception {
        loginNewUser();
        InvitationCodeActivity v = open(InvitationCodeActivity.class, null);
        for (String bad : new String[]{"A12", "G1x"}) { // not G/H; not a number
            // The toasts are reset so each check reads the toast from its own attempt.
            ShadowToast.reset();
            v.nameV.setText(bad);
            click(v.goV);
            assertEquals("邀请码格式不正确", toast());
        }
        // A code starting with G followed by digits is accepted and closes the screen.
        v.nameV.setText("G7");
        click(v.goV);
        waitFor(v::isFinishing);
        assertEquals("G7", lastPrinted("JOIN (\\w+)")); // recorded as an online ambassador
    }
}
