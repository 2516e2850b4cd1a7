/*
 * Base for the app's screens. On create it sets an edge-to-edge, transparent status bar with dark
 * icons and checks the token on every screen except MainActivity. setContentView(int) also runs
 * ButterKnife binding and ProxyTool injection, then sizes the blank_for_statue spacer to the
 * status bar height. Subclasses must call that overload before using bound fields, as
 * EditHeadActivity and EditNameActivity do.
 */
package com.dravalia.farmer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.dravalia.farmer.common.util.JwtUtil;

import net.duohuo.core.ProxyTool;
import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.IUtil;

public class IkunBaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IUtil.init(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // LAYOUT_FULLSCREEN lets content draw under the status bar, which is why layouts carry a
        // blank_for_statue spacer; LIGHT_STATUS_BAR asks for dark icons on the transparent bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        //添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色为透明色
        window.setStatusBarColor(Color.parseColor("#00000000"));
        // MainActivity is the only screen that skips the token check.
        if (! (getActivity() instanceof MainActivity)) {
            JwtUtil.checkToken();
        }

    }

    /**
     * 默认显示短时间的toast
     *
     * @param text 文本内容
     */
    public void showToast(String text) {
        Ioc.get(IDialog.class).showToastShort(this, text);
    }


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding here makes @BindView fields and @OnClick handlers usable straight after
        // setContentView in a subclass's onCreate.
        ButterKnife.bind(this);
        ProxyTool.inject(this);
        View statusBar = findViewById(R.id.blank_for_statue);
        if (statusBar != null) {
            try {
                ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
                lp.height = IUtil.getStatusHeight();
                // The measured height is applied only between 18 dp and 50 dp in pixels; at
                // density 3 that is 54 to 150 px, so a 72 px status bar is used, and anything
                // outside keeps the layout's own height.
                if (lp.height < IUtil.dip2px(this,50) && lp.height > IUtil.dip2px(this,18)) {
                    statusBar.setLayoutParams(lp);
                }
                // Any exception while sizing is swallowed, so a spacer problem never stops the
                // screen from showing.
                statusBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        }
    }

    public Activity getActivity() {
        return this;
    }


}
