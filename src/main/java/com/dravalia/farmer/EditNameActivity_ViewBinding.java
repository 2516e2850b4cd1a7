/*
 * Connects EditNameActivity's views to its fields and handlers. go gets a debouncing click
 * listener that calls go(), and name gets a TextWatcher that calls changeName() on each change.
 * The one-argument constructor searches the window decor view. unbind() detaches both listeners,
 * clears the fields, and throws if called twice.
 */
package com.dravalia.farmer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * 绑定昵称
 */
public class EditNameActivity_ViewBinding implements Unbinder {
  private EditNameActivity target;

  private View view2131230957;

  private TextView view2131231068;

  private TextWatcher view2131231068TextWatcher;

  @UiThread
  public EditNameActivity_ViewBinding(EditNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditNameActivity_ViewBinding(final EditNameActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.go, "field 'goV' and method 'go'");
    target.goV = view;
    view2131230957 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go();
      }
    });
    // The same name view serves as the nameV field and as the source of text-change events.
    view = Utils.findRequiredView(source, R.id.name, "field 'nameV' and method 'changeName'");
    target.nameV = Utils.castView(view, R.id.name, "field 'nameV'", TextView.class);
    view2131231068 = (TextView) view;
    // Only onTextChanged forwards, and changeName() ignores the arguments and rereads nameV, so
    // the other two callbacks can stay empty.
    view2131231068TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.changeName();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView)view).addTextChangedListener(view2131231068TextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditNameActivity target = this.target;
    // target is cleared first, so a repeated unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goV = null;
    target.nameV = null;

    // Listeners are detached before references are dropped; otherwise the views could still call
    // go() or changeName() on an activity whose goV and nameV are already null.
    view2131230957.setOnClickListener(null);
    view2131230957 = null;
    ((TextView)view2131231068).removeTextChangedListener(view2131231068TextWatcher);
    view2131231068TextWatcher = null;
    view2131231068 = null;
  }
}
