/*
 * Shows an arbitrary view as a toast. showToast is short and centred; showTopToast is long and
 * pinned to the top. Each call builds a new Toast.
 */
package com.dravalia.farmer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class GlobalToastUtil {
    public static void showToast(Context context, View viewlayout){
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setView(viewlayout);
        toast.show();
    }
    /**
     * EditHeadActivity uses this for its permission hint before asking for camera access.
     */
    public static void showTopToast(Context context, View viewlayout){
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP,0,0);
        toast.setView(viewlayout);
        toast.show();
    }
}
