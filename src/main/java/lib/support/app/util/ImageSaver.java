/*
 * Writes a Bitmap to a JPEG named by the current time, in a folder it creates when needed,
 * optionally tells the media scanner, and reports exactly one outcome through SaveCallback.
 */
package lib.support.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Saves bitmaps as JPEG files. */
public final class ImageSaver {
    private ImageSaver() {
    }

    /**
     * Writes bitmap as rootPath/folderName/yyyyMMdd_HHmmss_SSS.jpg and reports the outcome to cb.
     * With notifyGallery the media scanner is asked to index the new file. Runs on the caller's
     * thread, and cb is called on it before this returns.
     */
    public static void save(Context context, String rootPath, String folderName, Bitmap bitmap,
                            boolean notifyGallery, SaveCallback cb) {
        File dir = new File(rootPath, folderName);
        // An existing folder is reused; the save stops only when the folder is missing and mkdirs
        // fails.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            cb.onCreateDirFailed();
            return;
        }
        // Locale.US keeps the digits ASCII in any device locale, and the millisecond part tells
        // apart saves made within the same second.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A false from compress becomes an IOException, so it reaches onIoError like a write
            // error; the stream is closed before the broadcast.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("Could not encode the image as JPEG");
            }
        } catch (IOException e) {
            cb.onIoError(e);
            return;
        }
        if (notifyGallery) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        cb.onSaved(file);
    }
}
