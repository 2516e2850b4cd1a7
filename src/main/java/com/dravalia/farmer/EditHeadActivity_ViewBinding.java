/*
 * Connects EditHeadActivity's views to its fields and handlers: headV and goV are filled, and
 * clicks on go and select call go() and select() through debouncing listeners. The one-argument
 * constructor searches the activity's window decor view. unbind() undoes all of this and may be
 * called only once.
 */
package com.dravalia.farmer;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * 头像绑定
 */
public class EditHeadActivity_ViewBinding implements Unbinder {
  private EditHeadActivity target;

  private View view2131230957;

  private View view2131231175;

  @UiThread
  public EditHeadActivity_ViewBinding(EditHeadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditHeadActivity_ViewBinding(final EditHeadActivity target, View source) {
    this.target = target;

    View view;
    target.headV = Utils.findRequiredViewAsType(source, R.id.head, "field 'headV'", ImageView.class);
    // The go view both fills goV and triggers go(); keeping it in a field lets unbind detach the
    // listener later.
    view = Utils.findRequiredView(source, R.id.go, "field 'goV' and method 'go'");
    target.goV = view;
    view2131230957 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go();
      }
    });
    // select has no field on the activity, only a click handler.
    view = Utils.findRequiredView(source, R.id.select, "method 'select'");
    view2131231175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.select();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditHeadActivity target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headV = null;
    target.goV = null;

    view2131230957.setOnClickListener(null);
    view2131230957 = null;
    view2131231175.setOnClickListener(null);
    view2131231175 = null;
  }
}
