// Stand-in for a dialog library that is not served here: a wait dialog that stays until closed.
package com.kongzue.dialog.v3;

import android.content.Context;

public class WaitDialog extends TipDialog {

    private WaitDialog(Context context, String message) {
        super(context, message);
    }

    /** Shows a wait dialog with the message that the user cannot close; call doDismiss to close it. */
    public static WaitDialog show(Context context, String message) {
        WaitDialog waitDialog = new WaitDialog(context, message);
        waitDialog.dialog.show();
        return waitDialog;
    }
}
