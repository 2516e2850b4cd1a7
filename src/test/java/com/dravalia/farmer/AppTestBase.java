package com.dravalia.farmer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.dravalia.farmer.net.API;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StubBackend;
import okhttp3.OkHttpClient;

/** Starts the stub backend on a loopback port and points the app's fixed hosts at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubBackend backend;
    protected final ByteArrayOutputStream backendOut = new ByteArrayOutputStream();

    @Before
    public void startBackend() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("stubs/backend.properties")) {
            settings.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        configure(settings);
        // FileProvider keeps its roots in a static cache, but each Robolectric test has its own folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        backend = new StubBackend(settings, new PrintStream(backendOut, true, "UTF-8"));
        backend.start(0);
        System.setProperty("farmer.backend", backend.baseUrl());
    }

    /** Lets a test change the backend's settings before it starts. */
    protected void configure(Properties settings) {
    }

    @After
    public void stopBackend() {
        // Lets running animations and ButterKnife's click debounce end, as their state outlives the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        System.clearProperty("farmer.backend");
        backend.stop();
    }

    /** Runs the main looper until the condition holds, as answers arrive from worker threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until no request is under way and its answer has been handled. */
    protected static void settle() {
        OkHttpClient client = Ioc.get(OkHttpClient.class);
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a dialog button; AlertDialog hands the click on through the main looper. */
    protected static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in by SMS code through CodeActivity, as LoginActivity's get_code leads there; the closed code screen. */
    protected CodeActivity login(String phone) {
        Net.url(API.sendCode).param("phone", phone).get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
            }
        });
        String sms = "SMS " + phone + " (\\d{4})";
        waitFor(() -> lastPrinted(sms) != null);
        CodeActivity code = Robolectric.buildActivity(CodeActivity.class, new Intent().putExtra("phone", phone)).setup().get();
        code.code_input.setText(lastPrinted(sms));
        waitFor(code::isFinishing);
        return code;
    }

    /** The last line "<kind> <args...>" the backend printed, e.g. SMS codes and captcha codes. */
    protected String lastPrinted(String regex) {
        Matcher m = Pattern.compile(regex).matcher(new String(backendOut.toByteArray(), StandardCharsets.UTF_8));
        String found = null;
        while (m.find()) {
            found = m.group(1);
        }
        return found;
    }
}
