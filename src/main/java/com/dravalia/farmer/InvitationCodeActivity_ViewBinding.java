/*
 * Connects InvitationCodeActivity's views to its fields and handlers. The go view gets a debounced
 * click listener that calls go(), and the name TextView gets a watcher that calls changeName() on
 * every text change. The view and watcher references are kept so that unbind() can clear the
 * target's fields and detach exactly those listeners.
 */
package com.dravalia.farmer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InvitationCodeActivity_ViewBinding implements Unbinder {
  private InvitationCodeActivity target;

  private View view7f0800ed;

  private View view7f08015c;

  private TextWatcher view7f08015cTextWatcher;

  @UiThread
  public InvitationCodeActivity_ViewBinding(InvitationCodeActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvitationCodeActivity_ViewBinding(final InvitationCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id isn't in the layout. castView below
    // likewise rejects a view that isn't a TextView.
    view = Utils.findRequiredView(source, R.id.go, "field 'goV' and method 'go'");
    target.goV = view;
    view7f0800ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go();
      }
    });
    view = Utils.findRequiredView(source, R.id.name, "field 'nameV' and method 'changeName'");
    target.nameV = Utils.castView(view, R.id.name, "field 'nameV'", TextView.class);
    view7f08015c = view;
    // Only onTextChanged forwards to the activity; the other two callbacks do nothing.
    view7f08015cTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view7f08015cTextWatcher);
  }

  @Override
  public void unbind() {
    InvitationCodeActivity target = this.target;
    // Calling unbind a second time throws. Clearing target first is what makes that second call
    // fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goV = null;
    target.nameV = null;

    view7f0800ed.setOnClickListener(null);
    view7f0800ed = null;
    ((TextView) view7f08015c).removeTextChangedListener(view7f08015cTextWatcher);
    view7f08015cTextWatcher = null;
    view7f08015c = null;
  }
}
