// Stand-in for a dialog library that is not served here: a dialog showing a short message.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.Context;

public class TipDialog {
    protected final AlertDialog dialog;

    protected TipDialog(Context context, String message) {
        dialog = new AlertDialog.Builder(context).setMessage(message).setCancelable(false).create();
    }

    /** Whether the dialog is on screen. */
    public boolean isShow() {
        return dialog.isShowing();
    }

    /** Closes the dialog. */
    public void doDismiss() {
        dialog.dismiss();
    }
}
