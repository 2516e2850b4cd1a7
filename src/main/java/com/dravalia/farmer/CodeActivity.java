/*
 * Runs the phone verification-code screen. It shows the phone number from the launching intent,
 * masked, and runs a 60-second countdown that keeps the resend control disabled, then logs in once
 * four characters are typed. Resend calls getCode with an empty token. A "414" reply opens a
 * GraphicValidationDialog whose returned data is fed back into getCode, and a successful send
 * restarts the countdown. The timer field and leftTime are shared by timer(), its ticks and
 * onDestroy, and a successful login passes the result to UserApi.loginSuccess and closes the
 * screen.
 */
package com.dravalia.farmer;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.alibaba.fastjson.JSONObject;
import com.dravalia.farmer.common.util.ShapeUtil;
import com.dravalia.farmer.common.view.GraphicValidationDialog;

import java.util.Timer;
import java.util.TimerTask;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.IUtil;

public class CodeActivity extends IkunBaseActivity {

    @BindView(R.id.code_input_bg)
    View code_input_bg;
    @BindView(R.id.phone_tips)
    TextView phone_tips;
    @BindView(R.id.resend)
    TextView resend;
    @BindView(R.id.code_input)
    EditText code_input;
    /**
     * Read from the "phone" intent extra; the launcher must supply it, since onCreate calls
     * phone.length() without a null check.
     */
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        phone = getIntent().getStringExtra("phone");
        ShapeUtil.shapeRect(code_input_bg, IUtil.dip2px(getActivity(), 10.0f), "#1CFFFFFF");
        View root = getWindow().getDecorView().getRootView();
        View bottomV = findViewById(R.id.bottom);
        // Treats a gap of over 100 px between the root height and the visible frame's bottom as an
        // open keyboard. For example, height 2000 with r.bottom 1200 gives 800, so the bottom view
        // is hidden; r.bottom 1950 gives 50, so it shows.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int screenHeight = root.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;

                if (heightDifference > 100){
                    // Keyboard is probably open
                    bottomV.setVisibility(View.GONE);
                }else{
                    bottomV.setVisibility(View.VISIBLE);
                }
            }
        });
        String phones = phone;
        // Keeps indices 0-2 and 7-10 and replaces the four middle characters with dots, so
        // "13812345678" becomes "138····5678". Characters past index 10 are dropped, and numbers
        // shorter than 11 are shown unmasked.
        if (phone.length() >= 11) {
            phones = phone.substring(0, 3) + "····" + phone.substring(7, 11);
        }
        phone_tips.setText("已发送至 " + phones);

        // Starts the countdown at once, so resend stays unclickable for the first 60 seconds.
        timer();
    }

    public void getCode(String token) {
        Net request = Net.url("https://app.example/api/sms/sendCode");
        request.param("phone", phone);
        request.param("token", token);
        request.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                // On "414" the phone is sent to the dialog, and its callback re-calls getCode with
                // the dialog's data as the token; this repeats until the server gives another
                // code.
                if ("414".equals(result.code())) {
                    JSONObject params = new JSONObject();
                    params.put("phone", phone);
                    new GraphicValidationDialog(getActivity(), params, new GraphicValidationDialog.GraphicValidationCallback() {
                        @Override
                        public void callback(String data) {
                            getCode(data);
                        }
                    }).show();
                } else if (result.success()) {
                    // A successful send resets leftTime to 60 and restarts the countdown.
                    timer();
                } else {
                    showToast(result.msg());
                }
            }
        });
    }

    /**
     * Bound to every text change, but a request goes out only when the length is exactly 4.
     * Deleting and retyping the fourth character therefore sends another login request.
     */
    @OnTextChanged(R.id.code_input)
    public void login() {
        if (code_input.getText().length() == 4) {
            Net request = Net.url("https://app.example/api/user/loginByPhone");
            request.param("phone", phone);
            request.param("code", code_input.getText().toString());
            request.param("loginType", "Android");
            request.postJSON(new Task<Result>() {
                @Override
                public void onResult(Result result) {
                    if (result.success()) {
                        loginSuccess(result);
                    } else {
                        showToast(result.msg());
                    }
                }
            });
        }
    }

    private void loginSuccess(Result result) {
        UserApi.loginSuccess(getActivity(), result);
        finish();
    }

    /**
     * Changed only inside the UI-thread runnable and by timer(), which resets it to 60 on each
     * restart.
     */
    int leftTime = 60;
    Timer timer;

    /**
     * 计时区
     */
    public void timer() {
        // Cancel any running countdown first so two timers never decrement leftTime together.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        resend.setClickable(false);
        resend.setTextColor(Color.parseColor("#80FFFFFF"));
        timer = new Timer();
        leftTime = 60;
        // Delay 0 and period 1000 ms, so the first tick runs at once. Each tick posts its work to
        // the UI thread, because the Timer thread must not touch views.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                CodeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks show "60s" at t=0, down to "0s" at t=60s. That same tick takes
                        // leftTime to -1, so "0s" is replaced at once by the resend text.
                        resend.setText(leftTime + "s");
                        leftTime--;
                        if (leftTime < 0){
                            resend.setText("重新发送");
                            resend.setTextColor(Color.parseColor("#FCFFFFFF"));
                            resend.setClickable(true);
                            // Stops further ticks once the countdown ends and clears the field, so
                            // a later timer() call starts from a null timer.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no new ticks are posted after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @OnClick(R.id.back)
    public void clickBack() {
        finish();
    }

    @OnClick(R.id.resend)
    public void resend() {
        // The empty token is the first attempt; a real token arrives only through the validation
        // dialog in getCode.
        getCode("");
    }


}
