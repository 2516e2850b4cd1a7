/*
 * Sets the fragment's webView from the view with id R.id.web, and unbind clears that field again.
 */
package com.dravalia.farmer;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravalia.farmer.web.MagBizWebView;

public class IndexWebFragment_ViewBinding implements Unbinder {
  private IndexWebFragment target;

  @UiThread
  public IndexWebFragment_ViewBinding(IndexWebFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the view is absent or not a MagBizWebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web, "field 'webView'", MagBizWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexWebFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
