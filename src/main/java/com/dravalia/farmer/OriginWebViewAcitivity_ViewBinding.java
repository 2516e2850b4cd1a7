/*
 * Connects the navigation views of OriginWebViewAcitivity to its fields and its back handler, and
 * undoes that connection on unbind. The constructor looks up each view by id under a source view
 * and stores it in the activity's package-visible fields. It also attaches a debounced click
 * listener that calls back(). unbind clears the fields and the listener, and can succeed only
 * once.
 */
package com.dravalia.farmer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OriginWebViewAcitivity_ViewBinding implements Unbinder {
  private OriginWebViewAcitivity target;

  /**
   * Kept so that unbind can remove the click listener attached in the constructor.
   */
  private View view7f080163;

  public OriginWebViewAcitivity_ViewBinding(OriginWebViewAcitivity target) {
    // When only an activity is given, the window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  public OriginWebViewAcitivity_ViewBinding(final OriginWebViewAcitivity target, View source) {
    this.target = target;

    View view;
    // These required lookups throw when an id is not found under the source, so the layout must
    // contain every one of these views.
    target.textBack = Utils.findRequiredViewAsType(source, R.id.navi_back_text, "field 'textBack'", TextView.class);
    target.naviCloseText = Utils.findRequiredView(source, R.id.navi_close_text, "field 'naviCloseText'");
    target.naviTitle = Utils.findRequiredViewAsType(source, R.id.navi_title, "field 'naviTitle'", TextView.class);
    target.iconNaviBack = Utils.findRequiredViewAsType(source, R.id.icon_navi_back, "field 'iconNaviBack'", ImageView.class);
    target.agreeV = Utils.findRequiredView(source, R.id.agree, "field 'agreeV'");
    view = Utils.findRequiredView(source, R.id.navi_back, "method 'back'");
    view7f080163 = view;
    // The debouncing listener ignores rapid repeated clicks, so a quick double tap calls back()
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    OriginWebViewAcitivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textBack = null;
    target.naviCloseText = null;
    target.naviTitle = null;
    target.iconNaviBack = null;
    target.agreeV = null;

    view7f080163.setOnClickListener(null);
    view7f080163 = null;
  }
}
