/*
 * Completion step of the restore subscription: dismisses the waiting TipDialog given at
 * construction.
 */
package app.photo.recovery.ui;

import com.drarenex.photorecovery.activity.RecoverActivity;
import com.kongzue.dialog.v3.TipDialog;

import rx.functions.Action0;

/**
 * Ends the wait once every photo is written.
 */
public class RestoreCompleteAction implements Action0 {
    private final TipDialog dialog;

    public RestoreCompleteAction(RecoverActivity activity, TipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void call() {
        // Runs only when the stream completes; after an error, RestoreErrorAction closes the
        // dialog instead.
        dialog.doDismiss();
    }
}
