/*
 * Looks up the sheet's views in the given source, assigns them to its fields and routes clicks on
 * top and cancel to its onClick; unbind undoes this once.
 */
package com.dravalia.farmer.common.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravalia.farmer.R;

public class ActionSheet_ViewBinding implements Unbinder {
    private ActionSheet target;

    private View topView;
    private View cancelView;

    /**
     * A required lookup throws if the id is missing from the layout, and the quoted field and
     * method names appear in that message. Debounced listeners handle a rapid double tap once, so
     * onClick does not run twice for it.
     */
    public ActionSheet_ViewBinding(final ActionSheet target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.top, "field 'top' and method 'onClick'");
        target.top = view;
        topView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.actionsV = Utils.findRequiredViewAsType(source, R.id.actions, "field 'actionsV'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
        target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Single-use: a second call throws because target is already cleared. Otherwise it nulls the
     * sheet's fields and removes both listeners, so the views no longer hold the sheet.
     */
    @Override
    public void unbind() {
        ActionSheet target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.top = null;
        target.actionsV = null;
        target.cancel = null;

        topView.setOnClickListener(null);
        topView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
