/*
 * Error step of the restore subscription: closes the waiting TipDialog and shows the Throwable's
 * text in a short toast.
 */
package app.photo.recovery.ui;

import com.blankj.utilcode.util.ToastUtils;
import com.drarenex.photorecovery.activity.RecoverActivity;
import com.kongzue.dialog.v3.TipDialog;

import rx.functions.Action1;

/**
 * Ends the wait and tells the user the restore failed.
 */
public class RestoreErrorAction implements Action1<Throwable> {
    private final TipDialog dialog;

    public RestoreErrorAction(RecoverActivity activity, TipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void call(Throwable throwable) {
        dialog.doDismiss();
        // toString gives the exception's class name, followed by its message if it has one, so the
        // toast is never empty.
        ToastUtils.showShort(throwable.toString());
    }
}
