/*
 * Carries the found photos together with their count.
 */
package app.photo.recovery.scan.model;

import java.util.List;

import app.ads.data.model.ImageFile;

/** The photos a scan has found so far, handed to RecoverActivity.showScanResult. */
public class ScanResult {
    public int totalCount;
    public List<ImageFile> photos;

    public ScanResult(List<ImageFile> photos) {
        this.photos = photos;
        // totalCount is counted once here; the list itself is kept, not copied, so later changes
        // to it do not update the count.
        this.totalCount = photos.size();
    }
}
