// Stand-in replacement of the unavailable net.duohuo framework interface IDialog (toasts, dialogs, progress).
package net.duohuo.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;

public interface IDialog {
    void showToastShort(Context context, String text);

    Dialog showDialog(Context context, String title, String content, String cancel, String ok, DialogCallBack callBack);

    Dialog showDialog(Context context, String title, String content, DialogCallBack callBack);

    DialogFragment showProgress(Activity activity);
}
