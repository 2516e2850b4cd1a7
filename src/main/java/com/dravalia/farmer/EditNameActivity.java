/*
 * First step of profile setup: the user types a nickname, and go() passes it as the "name" extra
 * to EditHeadActivity. When started with can_back false, the navigation bar is hidden and the back
 * key is swallowed, so the screen can only be left through this flow. It closes itself when the
 * complete_userInfo event fires, which EditHeadActivity raises after a successful save. The
 * listener is registered in onCreate under the class name and removed in onDestroy.
 */
package com.dravalia.farmer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.dravalia.farmer.net.API;

import net.duohuo.core.eventbus.Event;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.eventbus.OnEventListener;
import net.duohuo.core.ioc.Ioc;

public class EditNameActivity extends IkunBaseActivity {

    @BindView(R.id.name)
    TextView nameV;

    @BindView(R.id.go)
    View goV;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_edit_name);
        findViewById(R.id.blank_for_statue).setVisibility(View.GONE);
        // A missing extra counts as true, so only callers that pass false lock the screen.
        canback = getIntent().getBooleanExtra(Can_Back_Tag,true);
        if (!canback){
            findViewById(R.id.navi_bar).setVisibility(View.INVISIBLE);
        }
        // The back arrow is hidden in both cases; only the key handling below depends on canback.
        findViewById(R.id.navi_back).setVisibility(View.GONE);

        Ioc.get(EventBus.class).registerListener(API.Event.complete_userInfo, getClass().getName(), new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                finish();
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters under the same class-name key used in onCreate, so the listener does not
        // outlive this activity.
        Ioc.get(EventBus.class).unregisterListener(API.Event.complete_userInfo, getClass().getName());
    }

    boolean canback = false;

    public static String Can_Back_Tag = "can_back";
    /**
     * Returning true consumes the back key, so the default finish never runs while canback is
     * false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!canback) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The 0.5 alpha for empty text is only a visual hint; go() still checks the text itself.
     */
    @OnTextChanged(R.id.name)
    public void changeName() {
        if (TextUtils.isEmpty(nameV.getText().toString())) {
            goV.setAlpha(0.5f);
        } else {
            goV.setAlpha(1f);
        }
    }

    @OnClick(R.id.go)
    public void go() {
        if (TextUtils.isEmpty(nameV.getText().toString())) {
            showToast("请设置你的昵称");
            return;

        }
        // This screen stays open here and closes later through the complete_userInfo listener.
        Intent it = new Intent(getActivity(), EditHeadActivity.class);
        it.putExtra("name", nameV.getText().toString());
        startActivity(it);


    }


}
