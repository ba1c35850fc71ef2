/*
 * Writes each restore result line it receives into the activity's selectDescription text view.
 */
package app.photo.recovery.ui;

import com.drarenex.photorecovery.activity.RecoverActivity;

import rx.functions.Action1;

/**
 * Shows the restore's result line in the bottom bar.
 */
public class RestoreNextAction implements Action1<String> {
    private final RecoverActivity activity;

    public RestoreNextAction(RecoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(String result) {
        // This sets view text, so it has to be delivered on the main thread.
        activity.selectDescription.setText(result);
    }
}
