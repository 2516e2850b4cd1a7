/*
 * Connects LoginActivity's view fields and click handlers to its layout's views by ID, and undoes
 * that connection in unbind. The constructor looks up each required view in the source view and
 * assigns it to the activity's package-visible fields. For each clickable view it installs a
 * listener that forwards to the matching activity method. The clickable views are kept in fields
 * so unbind can remove their listeners, after which the activity fields and these references are
 * set to null. Each instance can be unbound once; a second call throws.
 */
package com.dravalia.farmer;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which uses null here to detect a repeated call.
   */
  private LoginActivity target;

  /**
   * Views whose click listeners were installed; kept only so unbind can detach them.
   */
  private View getCodeView;
  private View checkboxView;
  private View tvLoginView;
  private View btnBackView;
  private View userAgreementView;
  private View privacyPolicyView;
  private View nameDeleteIconView;
  private View clearPhoneView;
  private View pswdDeleteIconView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so every ID must be present in the
    // activity's current content.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // findRequiredView throws with the description text when the ID is absent, so a layout missing
    // any of these views fails here rather than later through a null field.
    target.phone_input_layout = Utils.findRequiredView(source, R.id.phone_input_layout, "field 'phone_input_layout'");
    View view;
    // The chained assignment stores the same view in the activity field and in the local, which is
    // then kept for unbind.
    target.get_code = view = Utils.findRequiredView(source, R.id.get_code, "field 'get_code' and method 'getCodeClick'");
    getCodeView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // runs its re-enable step, so a fast double tap reaches getCodeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.getCodeClick();
        }
    });
    // The checkbox is needed both as an ImageView field and as a plain View for unbind; castView
    // checks the type and throws with the field name if it does not match.
    target.checkbox = Utils.castView((view = Utils.findRequiredView(source, R.id.checkbox, "field 'checkbox' and method 'clickCheckBox'")), R.id.checkbox, "field 'checkbox'", ImageView.class);
    checkboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.clickCheckBox();
        }
    });
    // The AsType lookups combine the required check with a type check against the given class.
    target.phoneV = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneV'", EditText.class);
    target.phone_login_layout = Utils.findRequiredView(source, R.id.phone_login_layout, "field 'phone_login_layout'");
    target.name_input_layout = Utils.findRequiredView(source, R.id.name_input_layout, "field 'name_input_layout'");
    target.pswd_input_layout = Utils.findRequiredView(source, R.id.pswd_input_layout, "field 'pswd_input_layout'");
    target.tvLoginV = view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLoginV' and method 'clickPswdLogin'");
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.clickPswdLogin();
        }
    });
    target.pswd_login_layout = Utils.findRequiredView(source, R.id.pswd_login_layout, "field 'pswd_login_layout'");
    target.change_login_type = Utils.findRequiredViewAsType(source, R.id.change_login_type, "field 'change_login_type'", ToggleButton.class);
    target.pswd_hide_icon = Utils.findRequiredViewAsType(source, R.id.pswd_hide_icon, "field 'pswd_hide_icon'", ToggleButton.class);
    target.accountV = Utils.findRequiredViewAsType(source, R.id.account, "field 'accountV'", EditText.class);
    // tipsV and loginCall get no binding here; tipsV is set by findViewById in onCreate.
    target.pswdV = Utils.findRequiredViewAsType(source, R.id.pswd, "field 'pswdV'", EditText.class);
    // These views have no activity field; only their click handlers are bound.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.clickBack();
        }
    });
    view = Utils.findRequiredView(source, R.id.user_agreement, "method 'clickUserAgreement'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.clickUserAgreement();
        }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'clickPrivacyPolicy'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.clickPrivacyPolicy();
        }
    });
    view = Utils.findRequiredView(source, R.id.name_delete_icon, "method 'clearAccount'");
    nameDeleteIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.clearAccount();
        }
    });
    view = Utils.findRequiredView(source, R.id.clear_phone, "method 'clearPhone'");
    clearPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.clearPhone();
        }
    });
    view = Utils.findRequiredView(source, R.id.pswd_delete_icon, "method 'clearPswd'");
    pswdDeleteIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.clearPswd();
        }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // The target field is cleared before anything else, so a second call hits this check even if a
    // later step threw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Nulling the activity fields drops its references into the view tree.
    target.phone_input_layout = null;
    target.get_code = null;
    target.checkbox = null;
    target.phoneV = null;
    target.phone_login_layout = null;
    target.name_input_layout = null;
    target.pswd_input_layout = null;
    target.tvLoginV = null;
    target.pswd_login_layout = null;
    target.change_login_type = null;
    target.pswd_hide_icon = null;
    target.accountV = null;
    target.pswdV = null;

    // Removing each listener releases the anonymous listener, which holds the activity, before the
    // view reference itself is dropped.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    checkboxView.setOnClickListener(null);
    checkboxView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    nameDeleteIconView.setOnClickListener(null);
    nameDeleteIconView = null;
    clearPhoneView.setOnClickListener(null);
    clearPhoneView = null;
    pswdDeleteIconView.setOnClickListener(null);
    pswdDeleteIconView = null;
  }
}
