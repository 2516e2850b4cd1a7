// Stand-in replacement of the unavailable net.duohuo framework class DialogImpl (IDialog over Toast and AlertDialog).
package net.duohuo.core.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

public class DialogImpl implements IDialog {

    @Override
    public void showToastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** An empty cancel text shows no negative button. */
    @Override
    public Dialog showDialog(Context context, String title, String content, String cancel, String ok, final DialogCallBack callBack) {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callBack != null) {
                    callBack.onClick(which);
                }
            }
        };
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(content).setPositiveButton(ok, click);
        if (!TextUtils.isEmpty(cancel)) {
            b.setNegativeButton(cancel, click);
        }
        return b.show();
    }

    @Override
    public Dialog showDialog(Context context, String title, String content, DialogCallBack callBack) {
        return showDialog(context, title, content, "取消", "确定", callBack);
    }

    @Override
    public DialogFragment showProgress(Activity activity) {
        ProgressFragment f = new ProgressFragment();
        f.show(activity.getFragmentManager(), "progress");
        return f;
    }

    /** A spinning progress dialog; public with a no-argument constructor so the system can re-create it. */
    public static class ProgressFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog d = new ProgressDialog(getActivity());
            d.setMessage("加载中...");
            return d;
        }
    }
}
