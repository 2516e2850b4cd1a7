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
        dialog = new Dialog(activity, R.style.BottomSheetDialog);
        dialog.setContentView(R.layout.view_priacy_sheet);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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

    public void show() {
        dialog.show();
    }
}
