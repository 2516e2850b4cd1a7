/*
 * Loads the stub settings, starts StubBackend, and sets farmer.backend to its URL before building
 * any activity. After MainActivity and a settle, it dumps the first screen. If the privacy dialog
 * is up, it confirms it, builds IndexActivity from the intent MainActivity started, and dumps that
 * screen. finally always clears the property and stops the backend.
 */
package com.dravalia.farmer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.StubBackend;

/**
 * Starts the app as its host does: the stub backend on this machine, the setting pointing the fixed
 * hosts at it, then IkunApplication and the launcher MainActivity. Prints each screen it reaches
 * and saves it as target/screen-N.png. It asserts nothing. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class AppHost {
    @Test
    public void run() throws Exception {
        Properties settings = new Properties();
        // The path is relative to the working directory, and the file is read as UTF-8.
        try (FileInputStream in = new FileInputStream("stubs/backend.properties")) {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        StubBackend backend = new StubBackend(settings, System.out);
        backend.start(0);
        // Set before MainActivity is built and cleared in finally, so later tests in the same JVM
        // do not see it.
        System.setProperty("farmer.backend", backend.baseUrl());
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle();
            // show draws the dialog only if it is showing.
            show(1, main, ShadowDialog.getLatestDialog());
            Dialog privacy = ShadowDialog.getLatestDialog();
            // Without the privacy dialog, only screen 1 is produced.
            if (privacy instanceof PrivacyDialog) {
                ((PrivacyDialog) privacy).confirmV.performClick();
                Activity index = Robolectric.buildActivity(IndexActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
                settle();
                Dialog update = ShadowDialog.getLatestDialog();
                // Only a newly shown dialog, such as an update prompt, is drawn over screen 2, not
                // the privacy dialog again.
                show(2, index, update != privacy && update != null && update.isShowing() ? update : null);
            }
        } finally {
            System.clearProperty("farmer.backend");
            backend.stop();
        }
    }

    /** Lets the answers of the stub backend and the delayed posts of the first screens run. */
    private static void settle() throws InterruptedException {
        // Twenty rounds advance 2 s of looper time over about 1 s of wall time, which leaves
        // worker threads time to post their answers.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void show(int n, Activity activity, Dialog dialog) throws Exception {
        System.out.println("== screen " + n + ": " + activity.getClass().getSimpleName()
                + (dialog != null && dialog.isShowing() ? " with " + dialog.getClass().getSimpleName() : ""));
        View root = activity.getWindow().getDecorView();
        print(root);
        // At least 1 x 1, as createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            print(top);
            // Centres the dialog over a half-opaque black scrim (alpha 0x80); e.g. a 1080 px root
            // and a 900 px dialog give an x offset of 90.
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            canvas.drawARGB(0x80, 0, 0, 0);
            top.draw(canvas);
        }
        // The target directory must already exist.
        String file = "target/screen-" + n + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void print(View v) {
        // Hidden views and everything under them are skipped.
        if (!v.isShown()) {
            return;
        }
        // Prints non-empty texts depth-first in child order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("   " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
