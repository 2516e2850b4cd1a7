// Stand-in replacement of the unavailable net.duohuo framework class DialogCallBack (a dialog button callback).
package net.duohuo.core.dialog;

public interface DialogCallBack {
    /** which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    void onClick(int which);
}
