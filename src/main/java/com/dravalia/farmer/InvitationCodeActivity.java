/*
 * Asks for an invitation code and joins the matching ambassador program, keeping the user on this
 * screen until a join succeeds.
 */
package com.dravalia.farmer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;

public class InvitationCodeActivity extends IkunBaseActivity {
    public static String Can_Back_Tag = "can_back";

    @BindView(R.id.go)
    View goV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitationcode);
        // Hides blank_for_statue and navi_back. Together with onKeyDown below, this leaves a
        // successful join as the way off the screen.
        findViewById(R.id.blank_for_statue).setVisibility(View.GONE);
        findViewById(R.id.navi_back).setVisibility(View.GONE);

    }

    @BindView(R.id.name)
    TextView nameV;

    @OnTextChanged(R.id.name)
    public void changeName() {
        // The go button is only dimmed while the field is empty. It stays clickable, and go()
        // repeats the check.
        if (TextUtils.isEmpty(nameV.getText().toString())) {
            goV.setAlpha(0.5f);
        } else {
            goV.setAlpha(1f);
        }
    }

    @OnClick(R.id.go)
    public void go() {

        if (TextUtils.isEmpty(nameV.getText().toString())) {
            showToast("请输入邀请码");
        } else {

            // A code must start with G or H. G selects the ambassador join URL and H the offline
            // one.
            if (!nameV.getText().toString().startsWith("H") && !nameV.getText().toString().startsWith("G")) {
                showToast("邀请码格式不正确");
                return;
            }

            try {
                String url = nameV.getText().toString().startsWith("G") ? "https://api.example/api/farmer/ambassador/join" : "https://api.example/api/farmer/offlineAmbassador/join";
                Net net = Net.url(url);
                // Every G and H is stripped and the rest parsed as an int, e.g. "G1024" gives 1024
                // and "H7" gives 7. A non-numeric remainder such as "Gx1" throws and lands in the
                // catch, which shows the same format toast.
                int ambassadorId = Integer.parseInt(nameV.getText().toString().replace("G", "").replace("H", ""));
                net.param("ambassadorId", ambassadorId);
                net.get(new Task<Result>() {
                    @Override
                    public void onResult(Result res) {
                        if (res.success()) {
                            // Only a successful join closes the screen; otherwise the user stays
                            // and can try again.
                            finish();
                        }

                    }
                });

            } catch (Exception e) {
                showToast("邀请码格式不正确");
            }

        }


    }

    boolean canback = false;

    // Swallows every key press, including back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Since no key reaches the default handling, finish() after a successful join is how this
        // screen closes itself.
        return true;
    }
}
