/*
 * Builds the two external-storage paths the app uses from Environment's storage root: the root
 * itself and the restore folder under it.
 */
package app.ads.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Where things live on external storage. */
public final class PathUtils {
    /** Name of the folder, under the storage root, that restored images are written to. */
    private static final String RECOVER_DIR = "RestoredPhotos";

    private PathUtils() {
    }

    /** Absolute path of the folder restored images go to; created if missing. */
    public static String getRecoverDir(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), RECOVER_DIR);
        // Called on every lookup with its result ignored, so the path is returned even if the
        // folder could not be made.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Absolute path of the external storage root. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
