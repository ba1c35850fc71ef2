/*
 * Hands the restore button's tap to RecoverActivity.accessStartRestore for the activity given at
 * construction.
 */
package app.photo.recovery.ui;

import android.view.View;

import com.drarenex.photorecovery.activity.RecoverActivity;

/**
 * Starts restoring the selected photos.
 */
public class RestoreButtonListener implements View.OnClickListener {
    private final RecoverActivity activity;

    public RestoreButtonListener(RecoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RecoverActivity.accessStartRestore(activity);
    }
}
