/*
 * Serves as the entry screen. It refreshes the token, then after a one second delay opens
 * IndexActivity, or first shows a privacy dialog when acceptance has not been stored in shared
 * preferences. Alongside the refresh it fetches two config values into SitePreference, where
 * LoginActivity reads the welcome text.
 */
package com.dravalia.farmer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dravalia.farmer.common.util.JwtUtil;
import com.dravalia.farmer.preference.SitePreference;

import net.duohuo.core.dialog.DialogCallBack;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.LogUtil;
import net.duohuo.core.util.SafeJsonUtil;

public class MainActivity extends IkunBaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    JwtUtil.refreshToken(new JwtUtil.JwtUtilCallback() {
      @Override
      public void onComplete() {
        // The view serves only to post the delayed check onto the main thread; the one second
        // delay starts after the token refresh completes.
        findViewById(R.id.jiji).postDelayed(new Runnable() {
          @Override
          public void run() {
            SharedPreferences sharedPreferences = Ioc.getApplicationContext().getSharedPreferences("is_user_commit", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Both flags must be true to skip the dialog; acceptance writes them together, so a
            // store holding only one still shows the dialog.
            if (sharedPreferences.getBoolean("isOk", false) && sharedPreferences.getBoolean("12", false)) {
              Intent intent = new Intent(MainActivity.this, IndexActivity.class);
              MainActivity.this.startActivity(intent);
              MainActivity.this.finish();
            } else {
              PrivacyDialog privacyDialog = new PrivacyDialog(MainActivity.this.getActivity(), "提示", "你可以查看完整版 用户协议 和 隐私政策\n" +
                "1.我们会遵循用户协议和隐私政策收集、使用信息，但不会仅因同意用户协议和隐私政策而采用强制捆绑的方式收集信息:\n" +
                "2.在仅浏览时，为保障服务所必需，我们会收集设备信息与日志信息用于推送:\n" +
                "3.GPS、摄像头、麦克风、相册权限均不会默认开启，只有经过明示授权才会在为实现功能或服务时使用，不会在功能或服务不需要时而通过您授权的权限收集信息。", false, new DialogCallBack() {
                @Override
                public void onClick(int btn) {
                  // Only the positive button stores consent and continues; any other button closes
                  // this screen without saving, so the dialog returns on the next launch.
                  if (btn == DialogInterface.BUTTON_POSITIVE) {
                    editor.putBoolean("isOk", true);
                    editor.putBoolean("12", true);
                    editor.apply();
                    Intent intent = new Intent(MainActivity.this, IndexActivity.class);
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.finish();
                  } else {
                    MainActivity.this.finish();
                  }
                }
              });
              privacyDialog.show();
            }
          }
        }, 1000);

      }
    });


    // This request and the next start at once, without waiting for the token refresh or the
    // privacy choice; each writes SitePreference only when its result succeeds.
    Net net = Net.url("https://app.example/api/config/common");
    net.param("objCodes", "login_welcome");
    net.get(new Task<Result>() {
      @Override
      public void onResult(Result obj) {
        LogUtil.i("dev", obj.plain());
        if (obj.success()) {
          SitePreference sitePreference = Ioc.get(SitePreference.class);
          // Reads the nested path login_welcome.text from the result data.
          sitePreference.login_welcome = SafeJsonUtil.getString(obj.getData(), "login_welcome.text");
          sitePreference.commit();
        }
      }
    });
    net = Net.url("https://app.example/api/config/obj/index_living");
    net.get(new Task<Result>() {
      @Override
      public void onResult(Result obj) {
        if (obj.success()) {
          SitePreference sitePreference = Ioc.get(SitePreference.class);
          // inviteCode is read as an integer from the index_living config data.
          sitePreference.inviteCode = SafeJsonUtil.getInteger(obj.getData(), "inviteCode");
          sitePreference.commit();
        }
      }
    });

  }
}
