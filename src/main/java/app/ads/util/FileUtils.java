/*
 * Wraps plain java.io and Environment calls with results that suit the restore flow. Copying
 * returns an int code instead of throwing, paths are chosen so an existing file is never
 * overwritten, and folder listings come back sorted and never null. copyFile opens the source
 * itself only to tell a missing source apart from a later failure. It then hands the stream to
 * writeStream, which takes it over and closes it.
 */
package app.ads.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** File helpers for copying restored images and listing the recovery folder. */
public final class FileUtils {
    /** copyFile: the source could not be opened. */
    private static final int ERROR_SOURCE = 2001;
    /** copyFile / writeStream: reading or writing failed. */
    private static final int ERROR_IO = 2002;

    private FileUtils() {
    }

    /**
     * Copies src to dest (parent folders made). Returns 0 on success, ERROR_SOURCE when src can't
     * be opened, ERROR_IO when reading or writing fails.
     */
    public static int copyFile(String src, String dest) {
        InputStream in;
        try {
            in = new FileInputStream(src);
        } catch (FileNotFoundException e) {
            // Nothing has been opened yet, so there is nothing to close on this path.
            return ERROR_SOURCE;
        }
        return writeStream(in, dest);
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /** Length of the file in bytes, 0 when it does not exist. */
    public static long getFileSize(File file) {
        return file.length();
    }

    /**
     * Joins dir, name and extension into "dir/name.extension". When that file exists already, the
     * first free "dir/name_N.extension" (N from 1) is used, so no earlier file is overwritten.
     */
    public static String buildFilePath(String dir, String name, String extension) {
        File file = new File(dir, name + "." + extension);
        // Example: with a.jpg and a_1.jpg present, this tries a_2.jpg next and returns it if that
        // name is free.
        for (int n = 1; file.exists(); n++) {
            file = new File(dir, name + "_" + n + "." + extension);
        }
        return file.getPath();
    }

    /** Bytes of external storage this app can still write. */
    public static long getFreeSpace() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    /**
     * Writes the whole stream to dest, making its parent folders. Both streams are closed.
     * Returns 0 on success, ERROR_IO on failure.
     */
    public static int writeStream(InputStream in, String dest) {
        File file = new File(dest);
        File parent = file.getParentFile();
        if (parent != null) {
            // The result is not checked; if the folders are still missing, opening the output
            // throws and ERROR_IO is returned.
            parent.mkdirs();
        }
        // Listing in as a resource closes the caller's stream too, on success and on failure.
        try (InputStream source = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = source.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return 0;
        } catch (IOException e) {
            return ERROR_IO;
        }
    }

    /** The plain files directly inside dir, newest first; empty when there are none. */
    public static List<File> listFilesInDir(String dir) {
        // listFiles returns null when dir is missing or is not a folder, and that case gives an
        // empty list.
        File[] files = new File(dir).listFiles(File::isFile);
        List<File> result = new ArrayList<>();
        if (files != null) {
            result.addAll(Arrays.asList(files));
        }
        // The arguments are swapped to put the newest first; Long.compare avoids the overflow that
        // subtracting could give.
        result.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return result;
    }
}
