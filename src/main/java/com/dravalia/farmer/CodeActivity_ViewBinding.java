/*
 * Connects CodeActivity's annotated fields and handlers to views found under a source view. Each
 * required lookup fails at bind time if its id is absent. Resend and back get debounced click
 * listeners, and the code input gets a TextWatcher that calls login on each text change. The bound
 * views and the watcher are kept in fields so that unbind can detach exactly what was attached and
 * null the activity's fields.
 */
package com.dravalia.farmer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CodeActivity_ViewBinding implements Unbinder {
  private CodeActivity target;

  private View view7f0801a7;

  private View view7f08008c;

  private TextWatcher view7f08008cTextWatcher;

  private View view7f08005c;

  /**
   * Uses the window's decor view as the source, so the layout must already be inflated when this
   * runs.
   */
  public CodeActivity_ViewBinding(CodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CodeActivity_ViewBinding(final CodeActivity target, View source) {
    this.target = target;

    View view;
    target.code_input_bg = Utils.findRequiredView(source, R.id.code_input_bg, "field 'code_input_bg'");
    target.phone_tips = Utils.findRequiredViewAsType(source, R.id.phone_tips, "field 'phone_tips'", TextView.class);
    // One view serves both a field and a click handler, so it is looked up once and then cast to
    // TextView.
    view = Utils.findRequiredView(source, R.id.resend, "field 'resend' and method 'resend'");
    target.resend = Utils.castView(view, R.id.resend, "field 'resend'", TextView.class);
    view7f0801a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resend();
      }
    });
    view = Utils.findRequiredView(source, R.id.code_input, "field 'code_input' and method 'login'");
    target.code_input = Utils.castView(view, R.id.code_input, "field 'code_input'", EditText.class);
    view7f08008c = view;
    // Only onTextChanged forwards to login; the before and after callbacks do nothing.
    view7f08008cTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.login();
      }
    };
    ((TextView) view).addTextChangedListener(view7f08008cTextWatcher);
    view = Utils.findRequiredView(source, R.id.back, "method 'clickBack'");
    view7f08005c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    CodeActivity target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.code_input_bg = null;
    target.phone_tips = null;
    target.resend = null;
    target.code_input = null;

    view7f0801a7.setOnClickListener(null);
    view7f0801a7 = null;
    ((TextView) view7f08008c).removeTextChangedListener(view7f08008cTextWatcher);
    view7f08008cTextWatcher = null;
    view7f08008c = null;
    view7f08005c.setOnClickListener(null);
    view7f08005c = null;
  }
}
