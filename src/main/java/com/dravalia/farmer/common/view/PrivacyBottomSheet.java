package com.dravalia.farmer.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dravalia.farmer.R;

/**
 * Bottom sheet asking to accept the user agreement and privacy policy; agree runs the callback.
 */
public class PrivacyBottomSheet {

    public interface PrivacyCallback {
        void callback();
    }

    Dialog dialog;

    public PrivacyBottomSheet(Activity activity, PrivacyCallback callback) {
        dialog = bottomSheet(activity, R.layout.view_priacy_sheet);
        dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /** A full-width dialog at the bottom of the screen showing the layout; the share sheet uses it too. */
    static Dialog bottomSheet(Activity activity, int layout) {
        Dialog dialog = new Dialog(activity, R.style.BottomSheetDialog);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public void show() {
        dialog.show();
    }
}
