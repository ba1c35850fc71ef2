/*
 * Does the restore work for one subscription: it gets the output folder, writes each photo through
 * RecoverActivity's accessors to a path built from its time and extension, counts the successes,
 * and emits one summary line before completing.
 */
package app.photo.recovery.ui;

import app.ads.data.model.ImageFile;
import app.ads.util.DateUtils;
import app.ads.util.FileUtils;

import com.drarenex.photorecovery.activity.RecoverActivity;

import java.util.ArrayList;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

/**
 * Writes each photo into the output folder, named by its time and extension, then emits one
 * line that says how many were restored and where.
 */
public class RestoreOnSubscribe implements Observable.OnSubscribe<String> {
    private final RecoverActivity activity;
    private final ArrayList<ImageFile> photos;

    public RestoreOnSubscribe(RecoverActivity activity, ArrayList<ImageFile> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        String directory = RecoverActivity.accessOutputDirectory(activity);
        int restored = 0;
        for (ImageFile photo : photos) {
            String path = FileUtils.buildFilePath(directory,
                    DateUtils.format(photo.time, "yyyyMMdd_HHmmss"), photo.extension);
            // A return of 0 counts as restored; any other value only leaves the photo out of the
            // count, and the loop goes on to the next one.
            if (RecoverActivity.accessRestoreFile(activity, photo, path) == 0) {
                restored++;
            }
        }
        // For example, 2 successful writes out of 3 photos give "Restored 2 of 3 photos to"
        // followed by the folder.
        subscriber.onNext(String.format(Locale.getDefault(), "Restored %d of %d photos to %s",
                restored, photos.size(), directory));
        subscriber.onCompleted();
    }
}
