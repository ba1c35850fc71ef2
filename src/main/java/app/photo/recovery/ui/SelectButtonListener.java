/*
 * Switches between selecting and clearing every photo, with activity.selectAllFlag remembering
 * which was done last.
 */
package app.photo.recovery.ui;

import android.view.View;

import com.drarenex.photorecovery.activity.RecoverActivity;

/**
 * The select button selects every photo, and the next tap deselects them all again.
 */
public class SelectButtonListener implements View.OnClickListener {
    private final RecoverActivity activity;

    public SelectButtonListener(RecoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is read before it is flipped: true means the last tap selected everything, so
        // this tap clears it.
        if (activity.selectAllFlag) {
            activity.photosAdapter.deselectAll();
        } else {
            activity.photosAdapter.selectAll();
        }
        activity.selectAllFlag = !activity.selectAllFlag;
        // selectAll and deselectAll only set the count, so it is reported here.
        activity.updateSelectedCount(activity.photosAdapter.selectedCount);
    }
}
