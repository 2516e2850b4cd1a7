/*
 * Walks the login flow end to end against the test backend. A page's toLogin opens LoginActivity,
 * SMS login continues in CodeActivity, and the captcha dialog is shown where the backend requires
 * one. A successful login stores the token, closes the screens and answers the page. The SMS code
 * and the captcha text are taken from what the backend printed, through lastPrinted and count over
 * backendOut. started and waitDialog wait for the next activity or dialog, since requests finish
 * asynchronously.
 */
package com.dravalia.farmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravalia.farmer.common.view.GraphicValidationDialog;
import com.dravalia.farmer.net.API;
import com.dravalia.farmer.preference.UserPreference;
import com.dravalia.farmer.web.CommonWebActivity;
import com.dravalia.farmer.web.WebObj;

import net.duohuo.core.eventbus.Event;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.eventbus.OnEventListener;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
    static final String PHONE = "13812345678";
    /**
     * The page that asked for login is kept so tests can read what the app later loaded back into
     * its WebView.
     */
    CommonWebActivity web;

    /** A page asks to log in (WebObj.toLogin); the login screen it opens. */
    LoginActivity openLogin() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class).putExtra("url", "https://app.example/h5/");
        web = Robolectric.buildActivity(CommonWebActivity.class, it).setup().get();
        ((WebObj) shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getJavascriptInterface("ikunan")).toLogin("{\"callbackId\":\"7\",\"body\":{}}");
        // The login screen is built from the intent the page actually started, so any extras
        // toLogin set reach it.
        return Robolectric.buildActivity(LoginActivity.class, started(web, LoginActivity.class)).setup().get();
    }

    static Intent started(Activity a, Class<?> type) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call sees the next one;
        // the assignment inside the lambda keeps it in the one-element array.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    int count(String kind) {
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the number
        // of occurrences; "CAPTCHA a CAPTCHA b" splits into 3 pieces and gives 2. The kind is
        // treated as a regular expression.
        return backendOut.toString().split(kind, -1).length - 1;
    }

    static String toast() {
        // Returns null when no toast has been shown, which codeScreenRules relies on.
        return ShadowToast.getTextOfLatestToast();
    }

    static GraphicValidationDialog waitDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GraphicValidationDialog);
        return (GraphicValidationDialog) ShadowDialog.getLatestDialog();
    }

    /** The captcha dialog showing now: waits for its image, then enters the code the server drew. */
    GraphicValidationDialog solveCaptcha() {
        GraphicValidationDialog d = (GraphicValidationDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> ((ImageView) d.findViewById(R.id.captcha)).getDrawable() != null);
        ((EditText) d.findViewById(R.id.input)).setText(lastPrinted("CAPTCHA (\\w+)"));
        click(d.findViewById(R.id.submit));
        return d;
    }

    /** From the login screen to the code screen for phone, privacy ticked. */
    Intent sendCode(LoginActivity a, String phone) {
        // Ticking privacy first means the agreement sheet never appears, so get_code goes straight
        // to sending the code.
        click(a.checkbox);
        a.phoneV.setText(phone);
        click(a.get_code);
        return started(a, CodeActivity.class);
    }

    @Test
    public void smsLoginOpensCodeScreen() {
        LoginActivity a = openLogin();
        // With no phone number, the only result is the toast; nothing is sent.
        click(a.get_code);
        assertEquals("请输入手机号码", toast());
        a.phoneV.setText(PHONE);
        click(a.get_code);
        // With a phone number but privacy unticked, an agreement sheet appears; agreeing ticks the
        // checkbox, shown by the radio_f drawable, and closes the sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        click(sheet.findViewById(R.id.agree));
        assertFalse(sheet.isShowing());
        assertEquals(R.drawable.radio_f, shadowOf(a.checkbox.getDrawable()).getCreatedFromResId());
        click(a.get_code);
        assertEquals(PHONE, started(a, CodeActivity.class).getStringExtra("phone"));
        // The backend printed a four-digit code for this phone, which later tests type in.
        assertNotNull(lastPrinted("SMS " + PHONE + " (\\d{4})"));
    }

    @Test
    public void captchaOn414ThenCodeSent() {
        LoginActivity a = openLogin();
        sendCode(a, PHONE);
        click(a.get_code); // again within 60 s: the server answers 414
        GraphicValidationDialog d = waitDialog();
        waitFor(() -> ((ImageView) d.findViewById(R.id.captcha)).getDrawable() != null);
        // An empty submit is rejected with a toast before any request is made.
        click(d.findViewById(R.id.submit));
        assertEquals("请填写验证码", toast());
        ((EditText) d.findViewById(R.id.input)).setText("0000"); // no 0 among the server's captcha characters
        click(d.findViewById(R.id.submit));
        settle();
        // A wrong captcha keeps the dialog open so the user can try again.
        assertTrue(d.isShowing());
        click(d.findViewById(R.id.resend));
        settle();
        assertEquals(2, count("CAPTCHA ")); // a new image
        solveCaptcha();
        started(a, CodeActivity.class); // the token reached getCode, the code was sent
        assertFalse(d.isShowing());
    }

    @Test
    public void codeEntryLogsIn() {
        CodeActivity c = Robolectric.buildActivity(CodeActivity.class, sendCode(openLogin(), PHONE)).setup().get();
        // The middle four digits are masked: 13812345678 shows as 138····5678.
        assertEquals("已发送至 138····5678", c.phone_tips.getText().toString());
        // The countdown starts at 59s, and resend stays unclickable until it ends.
        waitFor(() -> "59s".equals(c.resend.getText().toString()));
        assertFalse(c.resend.isClickable());
        // Setting the remaining time to zero ends the countdown on the next tick, and the button
        // turns back into 重新发送.
        c.leftTime = 0;
        waitFor(() -> c.resend.isClickable());
        assertEquals("重新发送", c.resend.getText().toString());
        click(c.resend); // within 60 s: 414, captcha, then sent with its token
        waitDialog();
        solveCaptcha();
        waitFor(() -> c.resend.getText().toString().endsWith("s")); // the countdown restarted
        // Two codes were sent, the first on opening and the second after the captcha.
        assertEquals(2, count("SMS "));
        String code = lastPrinted("SMS " + PHONE + " (\\d{4})");
        // Adding one and wrapping at 10000 always gives a different four-digit code; for example
        // 9999 becomes 0000.
        c.code_input.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        settle();
        assertEquals("验证码错误", toast());
        c.code_input.setText(code);
        // Entering the right code logs in and closes the code screen.
        waitFor(c::isFinishing);
        assertTrue(UserApi.checkLogin());
        // The timer is cancelled so its countdown stops ticking after the test.
        c.timer.cancel();
    }

    @Test
    public void codeScreenRules() {
        CodeActivity c = Robolectric.buildActivity(CodeActivity.class, new Intent().putExtra("phone", "1381234")).setup().get();
        // A number too short to mask is shown exactly as given.
        assertEquals("已发送至 1381234", c.phone_tips.getText().toString());
        c.code_input.setText("123");
        settle();
        assertNull(toast()); // 3 characters send nothing
        c.timer.cancel();
    }

    @Test
    public void passwordLogin() {
        LoginActivity a = openLogin();
        // The password form starts hidden, and change_login_type swaps the two forms.
        assertEquals(View.GONE, a.pswd_login_layout.getVisibility());
        click(a.change_login_type);
        assertEquals(View.VISIBLE, a.pswd_login_layout.getVisibility());
        assertEquals(View.GONE, a.phone_login_layout.getVisibility());
        click(a.tvLoginV);
        // The username is checked before the password, so each empty field has its own toast.
        assertEquals("请输入用户名", toast());
        a.accountV.setText("13800000000");
        click(a.tvLoginV);
        assertEquals("请输入密码", toast());
        a.pswdV.setText("secret123");
        click(a.pswd_hide_icon);
        // The eye icon toggles between plain text and hidden password input.
        assertEquals(InputType.TYPE_CLASS_TEXT, a.pswdV.getInputType());
        click(a.pswd_hide_icon);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, a.pswdV.getInputType());
        click(a.checkbox);
        // Password login asks for a captcha first; solving it logs in and closes the screen.
        click(a.tvLoginV);
        waitDialog();
        solveCaptcha();
        waitFor(a::isFinishing);
        assertTrue(UserApi.checkLogin());
        click(a.findViewById(R.id.pswd_delete_icon));
        click(a.findViewById(R.id.name_delete_icon));
        a.phoneV.setText(PHONE);
        click(a.findViewById(R.id.clear_phone));
        // The three clear icons empty the username, password and phone fields.
        assertEquals("", a.accountV.getText().toString() + a.pswdV.getText() + a.phoneV.getText());
    }

    @Test
    public void afterLoginClosesLoginAndAnswersThePage() {
        String[] heard = new String[1];
        // Records the first parameter of the login-state event, which the app fires with the new
        // token.
        Ioc.get(EventBus.class).registerListener(API.Event.setLogStateChangeCallback, "test", new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                heard[0] = (String) event.getParams()[0];
                return true;
            }
        });
        LoginActivity a = openLogin();
        Intent it = sendCode(a, PHONE);
        CodeActivity c = Robolectric.buildActivity(CodeActivity.class, it).setup().get();
        c.code_input.setText(lastPrinted("SMS " + PHONE + " (\\d{4})"));
        // The backend treats this phone as a new user, so login continues to the name screen.
        started(c, EditNameActivity.class); // a new user
        String token = Ioc.get(UserPreference.class).token;
        assertEquals(token, heard[0]);
        // Both the login and code screens close, and the waiting page receives loginSuccess with
        // the token.
        assertTrue(a.isFinishing() && c.isFinishing());
        String js = shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(js.contains("loginSuccess") && js.contains(token));
        c.timer.cancel();
    }

    @Test
    public void loginSuccessRules() {
        int[] calls = new int[2];
        UserApi.LoginCallBack cb = new UserApi.LoginCallBack() {
            @Override
            public void onLogin() {
                calls[0]++;
            }

            @Override
            public void onLoginFail() {
                calls[1]++;
            }
        };
        Activity host = Robolectric.buildActivity(SexActivity.class).setup().get();
        // With no activity, afterLogin fails at once and calls onLoginFail.
        assertFalse(UserApi.afterLogin(null, cb));
        assertEquals(1, calls[1]);
        // While logged out, afterLogin returns false, opens the login screen, and leaves the
        // callback waiting.
        assertFalse(UserApi.afterLogin(host, cb));
        started(host, LoginActivity.class);
        // The first success stores t1 and runs the waiting callback; an existing user gets no
        // further screen.
        UserApi.loginSuccess(host, new Result("{\"code\":0,\"data\":{\"authToken\":\"t1\",\"newUser\":false}}"));
        assertEquals("t1", Ioc.get(UserPreference.class).token);
        assertNull(shadowOf(host).getNextStartedActivity()); // not a new user
        // A new user is sent on to the name screen, and the waiting callback is not run a second
        // time.
        UserApi.loginSuccess(host, new Result("{\"code\":0,\"data\":{\"authToken\":\"t2\",\"newUser\":true}}"));
        started(host, EditNameActivity.class);
        assertEquals(1, calls[0]); // the waiting callback ran once
        // Once logged in, afterLogin returns true and calls onLogin directly.
        assertTrue(UserApi.afterLogin(host, cb));
        assertEquals(2, calls[0]);
    }

    @Test
    public void agreementLinks() {
        LoginActivity a = openLogin();
        click(a.findViewById(R.id.user_agreement));
        // The agreement and privacy links open web pages whose URLs end in code=agreement2 and
        // code=privacy2.
        assertTrue(started(a, CommonWebActivity.class).getStringExtra("url").endsWith("article?code=agreement2"));
        click(a.findViewById(R.id.privacy_policy));
        assertTrue(started(a, CommonWebActivity.class).getStringExtra("url").endsWith("article?code=privacy2"));
    }
}
