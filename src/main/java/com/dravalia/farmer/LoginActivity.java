/*
 * Runs the login screen, which offers two ways in: an SMS code sent to a phone number, or an
 * account and password encrypted with AES before a server call. A toggle swaps the two form
 * layouts. Both paths call checkPrivacy first, which shows a bottom sheet and stops the request
 * while the consent checkbox is unticked. Password login always passes through a graphic
 * validation dialog, whose token goes with the login call; the SMS request opens that dialog only
 * when the server answers with code 414. The activity closes itself when a login event arrives on
 * the event bus, through a listener registered in onCreate and removed in onDestroy.
 */
package com.dravalia.farmer;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dravalia.farmer.common.util.ShapeUtil;
import com.dravalia.farmer.common.view.GraphicValidationDialog;
import com.dravalia.farmer.common.view.PrivacyBottomSheet;
import com.dravalia.farmer.net.API;
import com.dravalia.farmer.preference.SitePreference;
import com.dravalia.farmer.web.CommonWebActivity;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.duohuo.core.eventbus.Event;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.eventbus.OnEventListener;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.StrUtil;

/**
 * 登录页面
 */
public class LoginActivity extends IkunBaseActivity {
  @BindView(R.id.phone_input_layout)
  View phone_input_layout;
  @BindView(R.id.get_code)
  View get_code;
  @BindView(R.id.checkbox)
  ImageView checkbox;
  /**
   * Consent state, flipped only by clickCheckBox; it starts false for each new instance, so
   * consent is asked again every time this screen is created.
   */
  boolean isChecked = false;
  @BindView(R.id.phone)
  EditText phoneV;
  @BindView(R.id.phone_login_layout)
  View phone_login_layout;
  @BindView(R.id.name_input_layout)
  View name_input_layout;
  @BindView(R.id.pswd_input_layout)
  View pswd_input_layout;
  /**
   * Found with findViewById in onCreate rather than bound, so it is usable only after
   * setContentView.
   */
  TextView tipsV;
  public static UserApi.LoginCallBack loginCall;
  @BindView(R.id.tv_login)
  View tvLoginV;
  @BindView(R.id.pswd_login_layout)
  View pswd_login_layout;
  @BindView(R.id.change_login_type)
  ToggleButton change_login_type;
  @BindView(R.id.pswd_hide_icon)
  ToggleButton pswd_hide_icon;
  @BindView(R.id.account)
  EditText accountV;
  @BindView(R.id.pswd)
  EditText pswdV;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    ShapeUtil.shapeRect(phone_input_layout, IUtil.dip2px(getActivity(), 10), "#1CFFFFFF");
    ShapeUtil.shapeRect(get_code, IUtil.dip2px(getActivity(), 10), "#FFFFFF");
    IUtil.touchAlpha(get_code);
    ShapeUtil.shapeRect(name_input_layout, IUtil.dip2px(getActivity(), 10), "#1CFFFFFF");
    ShapeUtil.shapeRect(pswd_input_layout, IUtil.dip2px(getActivity(), 10), "#1CFFFFFF");
    ShapeUtil.shapeRect(tvLoginV, IUtil.dip2px(getActivity(), 10), "#FFFFFF");
    tipsV = this.findViewById(R.id.tips);
    // The welcome text comes from SitePreference, which the config request in MainActivity fills;
    // while it is empty the layout's own text stays.
    if (!TextUtils.isEmpty(Ioc.get(SitePreference.class).login_welcome)) {
      tipsV.setText(Ioc.get(SitePreference.class).login_welcome);
    }
    // Checked means phone-code login: the phone layout is shown and the password layout hidden,
    // and the reverse when unchecked.
    change_login_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        phone_login_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        pswd_login_layout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
      }
    });
    // The listener is attached first so that this call, when it changes the state, applies the
    // matching visibility; the screen opens on phone-code login.
    change_login_type.setChecked(true);

    pswd_hide_icon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows plain text; unchecked adds the password variation so the characters are
        // masked.
        pswdV.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
      }
    });
    // Keyed by this class name, the same key onDestroy uses to unregister; any login event closes
    // this screen.
    Ioc.get(EventBus.class).registerListener(API.Event.login, getClass().getName(), new OnEventListener() {
      @Override
      public boolean doInUI(Event event) {
        finish();
        return true;
      }
    });
    View bottomV = this.findViewById(R.id.bottom);
    View root = getWindow().getDecorView().getRootView();
    root.getViewTreeObserver().addOnGlobalLayoutListener(
      new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          Rect r = new Rect();
          root.getWindowVisibleDisplayFrame(r);
          // The tips and bottom views are hidden while the visible frame ends more than 100 px
          // above the root's bottom. For example, root height 2000 and visible bottom 1200 give
          // 800, so both are hidden; they return once the difference is 100 or less.
          int heightDiff = root.getRootView().getHeight() - r.bottom;
          if (heightDiff > 100) {
            tipsV.setVisibility(View.GONE);
            bottomV.setVisibility(View.GONE);
          } else {
            tipsV.setVisibility(View.VISIBLE);
            bottomV.setVisibility(View.VISIBLE);
          }
        }
      });
  }

  @OnClick(R.id.get_code)
  public void getCodeClick() {
    // Only checks that the phone field is non-empty; no format check is made before the request.
    if (TextUtils.isEmpty(phoneV.getText().toString())) {
      showToast("请输入手机号码");
      return;
    }
    if (!checkPrivacy()) {
      return;
    }
    // The first request carries an empty token; getCode repeats itself with a real token if the
    // server asks for validation.
    getCode("");

  }

  @OnClick(R.id.tv_login)
  public void clickPswdLogin() {
    if (TextUtils.isEmpty(accountV.getText().toString())) {
      showToast("请输入用户名");
      return;
    }
    if (TextUtils.isEmpty(pswdV.getText().toString())) {
      showToast("请输入密码");
      return;
    }
    if (!checkPrivacy()) {
      return;
    }
    try {
      // Key and IV both come from the MD5 string of account plus password. Its first 16 characters
      // become the AES key bytes and the next 16 the IV, so the string must be at least 32
      // characters long or substring throws and the catch ends the click.
      String key = StrUtil.md5(accountV.getText().toString() + pswdV.getText().toString());
      String aesKey = key.substring(0, 16);
      String aesIv = key.substring(16, 32);
      String content = pswdV.getText().toString();
      SecretKeySpec secretKey = new SecretKeySpec(aesKey.getBytes(), "AES");
      IvParameterSpec iv = new IvParameterSpec(aesIv.getBytes());
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
      cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
      // Base64.DEFAULT output wraps long lines and ends with a newline; that text is carried as is
      // into the password parameter.
      String encValue = Base64.encodeToString(cipher.doFinal(content.getBytes()), Base64.DEFAULT);
      // These fields go to the validation dialog; the login request itself is built only after the
      // dialog reports a token.
      JSONObject data = new JSONObject();
      data.put("loginType", "Android");
      data.put("account", accountV.getText().toString());
      data.put("password", pswdV.getText().toString());
      GraphicValidationDialog graphicValidationDialog = new GraphicValidationDialog(getActivity(), data, new GraphicValidationDialog.GraphicValidationCallback() {
        @Override
        public void callback(String token) {
          Net net = Net.url("https://app.example/api/user/loginByToken");
          net.param("loginType", "Android");
          // The account is read again when the token arrives, so the field's value at that moment
          // is what gets sent.
          net.param("account", accountV.getText().toString());
          // Key, IV and ciphertext are joined in that order, so the first 32 characters are the
          // key and IV and the rest is the Base64 ciphertext.
          net.param("password", aesKey + aesIv + encValue);
          net.param("token", token);
          net.postJSON(new Task<Result>() {
            @Override
            public void onResult(Result result) {
              if (result.success()) {
                UserApi.loginSuccess(getActivity(), result);
              } else {
                showToast(result.msg());
              }
            }
          });
        }
      });
      graphicValidationDialog.show();
    } catch (Exception e) {
    }

  }

  /**
   * Requests an SMS code. The token is empty on the first try and is the validation dialog's token
   * on a retry, because the dialog callback calls this method again.
   */
  private void getCode(String token) {
    Net net = Net.url("https://app.example/api/sms/sendCode");
    net.param("phone", phoneV.getText().toString());
    net.param("token", token);
    net.get(new Task<Result>() {
      @Override
      public void onResult(Result result) {
        // Code 414 is the only case that opens the validation dialog; its callback re-enters
        // getCode with the token, so each further 414 opens another dialog.
        if ("414".equals(result.code())) {
          JSONObject data = new JSONObject();
          data.put("phone", phoneV.getText().toString());
          GraphicValidationDialog graphicValidationDialog = new GraphicValidationDialog(getActivity(), data, new GraphicValidationDialog.GraphicValidationCallback() {
            @Override
            public void callback(String token) {
              getCode(token);
            }
          });
          graphicValidationDialog.show();
          return;
        }

        if (result.success()) {
          // The phone is read from the field again at response time and passed to CodeActivity as
          // the phone extra.
          Intent intent = new Intent(getActivity(), CodeActivity.class);
          intent.putExtra("phone", phoneV.getText().toString());
          startActivity(intent);
        } else {
          showToast(result.msg());
        }
      }
    });
  }

  @OnClick(R.id.checkbox)
  public void clickCheckBox() {
    // Toggles consent and swaps the radio image; the privacy sheet's callback also calls this.
    isChecked = !isChecked;
    checkbox.setImageResource(isChecked ? R.drawable.radio_f : R.drawable.radio_n);

  }

  @OnClick(R.id.btn_back)
  public void clickBack() {
    finish();
  }

  @OnClick(R.id.user_agreement)
  public void clickUserAgreement() {
    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
    intent.putExtra("url", "https://app.example/h5/?a=1#/module/common/pages/article?code=agreement2");
    startActivity(intent);
  }


  @OnClick(R.id.privacy_policy)
  public void clickPrivacyPolicy() {
    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
    intent.putExtra("url", "https://app.example/h5/?a=1#/module/common/pages/article?code=privacy2");
    startActivity(intent);
  }

  @OnClick(R.id.name_delete_icon)
  public void clearAccount() {
    accountV.setText("");
  }

  /**
   * Returns the consent state at call time. When unchecked it shows the sheet and returns false at
   * once, so accepting there only ticks the box and the user must tap the login or code button
   * again.
   */
  public boolean checkPrivacy() {
    if (!isChecked) {
      PrivacyBottomSheet privacyBottomSheet = new PrivacyBottomSheet(getActivity(), new PrivacyBottomSheet.PrivacyCallback() {
        @Override
        public void callback() {
          clickCheckBox();
        }
      });
      privacyBottomSheet.show();
    }
    return isChecked;
  }

  @OnClick(R.id.clear_phone)
  public void clearPhone() {
    phoneV.getText().clear();
  }

  @OnClick(R.id.pswd_delete_icon)
  public void clearPswd() {
    pswdV.getText().clear();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Uses the same event and key as the registration in onCreate, so the destroyed activity no
    // longer receives login events.
    Ioc.get(EventBus.class).unregisterListener(API.Event.login, getClass().getName());
  }
}
