/*
 * Extends the ImageScanner walk so its two callbacks drive RecoverActivity: each batch of finds
 * becomes a ScanResult for the photo grid, and the end of the scan reveals the bottom bar.
 */
package app.photo.recovery.scan;

import com.drarenex.photorecovery.activity.RecoverActivity;

import app.ads.data.ImageScanner;
import app.photo.recovery.scan.model.ScanResult;

/** The ImageScanner walk, reporting to RecoverActivity instead of Recovery2Activity. */
public class PhotoScanner extends ImageScanner {
    private final RecoverActivity activity;

    public PhotoScanner(RecoverActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /** Main thread: hands everything found so far to the activity. */
    @Override
    protected void onImagesFound() {
        activity.showScanResult(new ScanResult(getFound()));
    }

    @Override
    protected void onScanFinished() {
        activity.showBottomBar();
    }
}
