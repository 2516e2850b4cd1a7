/*
 * Fills the dialog's captcha image and input fields, and routes clicks on resend, close and submit
 * to the matching dialog methods; unbind reverses this.
 */
package com.dravalia.farmer.common.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravalia.farmer.R;

public class GraphicValidationDialog_ViewBinding implements Unbinder {
    private GraphicValidationDialog target;

    private View resendView;
    private View closeView;
    private View submitView;

    /**
     * Uses the dialog window's decor view as the search root; it holds the content set in the
     * dialog's constructor.
     */
    public GraphicValidationDialog_ViewBinding(GraphicValidationDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * A missing id throws, with the quoted field or method name in the message. Debounced
     * listeners handle a rapid double tap once, so a quick double tap on submit sends a single
     * request.
     */
    public GraphicValidationDialog_ViewBinding(final GraphicValidationDialog target, View source) {
        this.target = target;

        View view;
        target.captchaV = Utils.findRequiredViewAsType(source, R.id.captcha, "field 'captchaV'", ImageView.class);
        target.inputV = Utils.findRequiredViewAsType(source, R.id.input, "field 'inputV'", EditText.class);
        view = Utils.findRequiredView(source, R.id.resend, "method 'getCaptcha'");
        resendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getCaptcha();
            }
        });
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
    }

    /**
     * Single-use: a second call throws. Otherwise it clears both view fields and detaches all
     * three listeners.
     */
    @Override
    public void unbind() {
        GraphicValidationDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.captchaV = null;
        target.inputV = null;

        resendView.setOnClickListener(null);
        resendView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
