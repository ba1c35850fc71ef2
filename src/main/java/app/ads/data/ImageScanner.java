/*
 * Finds images on external storage by walking every folder on a daemon thread and looking at each
 * readable file's bytes, not its name. A file that starts with an image signature is recorded
 * whole. Any other file is read through in chunks, and every FF D8 FF ... FF D9 run in it is
 * recorded as an EmbeddedImageFile. Results go into a shared list behind its own lock, and add
 * merges main-thread posts. The walk's end posts a last onImagesFound followed by onScanFinished.
 * getImages filters and sorts a copy for the screen.
 */
package app.ads.data;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.drarenex.photorecovery.activity.Recovery2Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.data.model.EmbeddedImageFile;
import app.ads.data.model.ImageFile;
import app.ads.util.PathUtils;

/**
 * Walks external storage on a background thread looking for images: files that start with an
 * image signature, and JPEGs embedded inside any other file (thumbnail caches and the like).
 * Findings are reported on the main thread through onImagesFound and onScanFinished.
 */
public class ImageScanner {
    protected final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Everything found so far, in found order. Guarded by itself. */
    private final List<ImageFile> found = new ArrayList<>();
    /** True while an onImagesFound post is waiting to run. */
    private final AtomicBoolean refreshPending = new AtomicBoolean();
    /**
     * Volatile so the worker sees stopScan at once; it is checked between folders, between files,
     * between read chunks and before every hook.
     */
    private volatile boolean stopped;

    public ImageScanner(Context context) {
        this.context = context;
    }

    /** Starts walking external storage on a new background thread. */
    public void startScan() {
        // Reset so a scan can be started again after stopScan.
        stopped = false;
        // The folder that restored images are written to, left out of the walk so restored copies
        // are not found again.
        final String skipDir = PathUtils.getRecoverDir(context);
        Thread thread = new Thread(() -> walk(Environment.getExternalStorageDirectory(), skipDir),
                "ImageScanner");
        // A daemon thread, so a running walk does not keep the process from ending.
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops the walk; no hooks run after this. */
    public void stopScan() {
        stopped = true;
    }

    /**
     * A copy of the images found so far, filtered by source (the Recovery2Activity.FILTER_ values)
     * and sorted by time, else by size (1 ascending, 2 descending, 0 found order). Each returned
     * item's position is set to its index.
     */
    public List<ImageFile> getImages(String fileType, int timeSortOrder, int sizeSortOrder) {
        List<ImageFile> result = new ArrayList<>();
        for (ImageFile image : getFound()) {
            // Matching runs on the lower-cased path, so folder names match in any letter case.
            if (matches(image.path.toLowerCase(Locale.ROOT), fileType)) {
                result.add(image);
            }
        }
        Comparator<ImageFile> order = null;
        // Time order wins, and size order is used only when timeSortOrder is 0: for example, (0,
        // 2) sorts largest first and (0, 0) keeps found order.
        if (timeSortOrder != 0) {
            order = Comparator.comparingLong(image -> image.time);
            if (timeSortOrder == 2) {
                order = order.reversed();
            }
        } else if (sizeSortOrder != 0) {
            order = Comparator.comparingLong(image -> image.size);
            if (sizeSortOrder == 2) {
                order = order.reversed();
            }
        }
        if (order != null) {
            // List.sort is stable, so items with equal keys keep their found order.
            result.sort(order);
        }
        // Positions are set after sorting, so each item's position is its index in this returned
        // list. A later call with other options rewrites them on the same item objects.
        for (int i = 0; i < result.size(); i++) {
            result.get(i).position = i;
        }
        return result;
    }

    /** A copy of everything found so far, in found order. */
    protected List<ImageFile> getFound() {
        // Copied under the lock, so callers can iterate while the worker keeps adding.
        synchronized (found) {
            return new ArrayList<>(found);
        }
    }

    /** Main thread: new images were added since the last call. */
    protected void onImagesFound() {
        ((Recovery2Activity) context).refresh();
    }

    /** Main thread: the walk has ended (runs once, right after a final onImagesFound). */
    protected void onScanFinished() {
        ((Recovery2Activity) context).showBottomBar();
    }

    private static boolean matches(String path, String fileType) {
        // A path can contain several of these names; each source filter tests only its own, and
        // FILTER_OTHER keeps just the paths that contain none of them.
        boolean whatsapp = path.contains("whatsapp");
        boolean facebook = path.contains("facebook");
        boolean phone = path.contains("/dcim/") || path.contains("/pictures/")
                || path.contains("/camera/");
        switch (fileType) {
            case Recovery2Activity.FILTER_WHATSAPP:
                return whatsapp;
            case Recovery2Activity.FILTER_FACEBOOK:
                return facebook;
            case Recovery2Activity.FILTER_PHONE:
                return phone;
            case Recovery2Activity.FILTER_OTHER:
                return !whatsapp && !facebook && !phone;
            default:
                // Any other fileType value keeps every image.
                return true;
        }
    }

    /** Background thread: visits every file under root (hidden ones too) except skipDir. */
    private void walk(File root, String skipDir) {
        // An explicit stack instead of recursion, so deeply nested folders cannot overflow the
        // thread's call stack; folders are visited depth first.
        Deque<File> dirs = new ArrayDeque<>();
        dirs.push(root);
        while (!dirs.isEmpty() && !stopped) {
            File[] children = dirs.pop().listFiles();
            // listFiles gives null for a folder that cannot be read, and that folder is skipped.
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (stopped) {
                    break;
                }
                if (child.isDirectory()) {
                    // Linked folders are not followed, so a link loop cannot trap the walk.
                    if (!child.getAbsolutePath().equals(skipDir)
                            && !Files.isSymbolicLink(child.toPath())) {
                        // skipDir is an absolute path, so it is compared with the child's absolute
                        // path; only that exact folder, with everything below it, is left out.
                        dirs.push(child);
                    }
                } else if (child.isFile() && child.canRead()) {
                    try {
                        scanFile(child);
                    } catch (IOException e) {
                        // An unreadable file is skipped.
                    }
                }
            }
        }
        // Both hooks run in one post, so onScanFinished comes right after the last onImagesFound.
        // The handler runs posts in order, so this one also follows every earlier post from add.
        mainHandler.post(() -> {
            if (!stopped) {
                onImagesFound();
                onScanFinished();
            }
        });
    }

    /** Adds file itself if it is an image, else every JPEG embedded in it. */
    private void scanFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // The first 64 KiB serve both the signature check and the first chunk of the embedded
            // search.
            byte[] head = new byte[64 * 1024];
            int n = in.read(head);
            // An empty file, where read returns -1, ends here.
            if (n <= 0) {
                return;
            }
            String extension = imageExtension(head, n);
            if (extension != null) {
                // A file recorded whole is not also searched for embedded JPEGs.
                add(new ImageFile(file.getPath(), file.length(), file.lastModified(), extension));
                return;
            }
            // Search for FF D8 FF ... FF D9 runs, chunk by chunk, so big files are never held
            // whole. prev1/prev2 are the last two bytes seen, -1 when they must not match.
            long pos = 0;
            long start = -1;
            int prev1 = -1;
            int prev2 = -1;
            // pos carries across chunks, so offsets are absolute within the file, even when a
            // marker is split between two reads.
            while (n > 0 && !stopped) {
                for (int i = 0; i < n; i++, pos++) {
                    int b = head[i] & 0xFF;
                    // Example: FF at offset 10, D8 at 11 and FF at 12 set start to 12 - 2 = 10.
                    // While a run is open, no new start is looked for.
                    if (start < 0 && prev2 == 0xFF && prev1 == 0xD8 && b == 0xFF) {
                        start = pos - 2;
                        // The marker's last FF is not kept as prev1, so it cannot pair with a
                        // following D9 and close the run at once.
                        prev1 = -1;
                        continue;
                    }
                    if (start >= 0 && prev1 == 0xFF && b == 0xD9) {
                        // Example: with start 10 and D9 at offset 100, the length is 100 - 10 + 1
                        // = 91, which covers both markers. The first FF D9 after a start closes
                        // the run.
                        add(new EmbeddedImageFile(file.getPath(), file.lastModified(), start,
                                pos - start + 1));
                        start = -1;
                        // The D9 is dropped, and the search for the next start goes on from the
                        // byte after it.
                        prev1 = -1;
                        continue;
                    }
                    prev2 = prev1;
                    prev1 = b;
                }
                // The loop ends at the end of the stream, when read returns -1.
                n = in.read(head);
            }
        }
    }

    /** The extension for the image signature at the start of head, or null if there is none. */
    private static String imageExtension(byte[] head, int n) {
        if (startsWith(head, n, 0, 0xFF, 0xD8, 0xFF)) {
            return "jpg";
        }
        if (startsWith(head, n, 0, 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A)) {
            return "png";
        }
        if (startsWith(head, n, 0, 'G', 'I', 'F', '8')) {
            return "gif";
        }
        if (startsWith(head, n, 0, 'R', 'I', 'F', 'F')
                && startsWith(head, n, 8, 'W', 'E', 'B', 'P')) {
            return "webp";
        }
        if (startsWith(head, n, 0, 'B', 'M')) {
            return "bmp";
        }
        return null;
    }

    private static boolean startsWith(byte[] head, int n, int from, int... signature) {
        // If too few bytes were read to hold the signature at from, there is no match, so short
        // files never index past n.
        if (n < from + signature.length) {
            return false;
        }
        for (int i = 0; i < signature.length; i++) {
            // Masked to 0..255, because Java bytes are signed and the signature values are
            // unsigned.
            if ((head[from + i] & 0xFF) != signature[i]) {
                return false;
            }
        }
        return true;
    }

    /** Records an image and posts onImagesFound unless a post is already waiting. */
    private void add(ImageFile image) {
        synchronized (found) {
            found.add(image);
        }
        // Only the add that flips the flag from false to true posts. Adds made before that post
        // runs just join the list, so a burst of finds costs one refresh.
        if (refreshPending.compareAndSet(false, true)) {
            mainHandler.post(() -> {
                // Cleared before the hook runs, so any add from now on schedules another refresh
                // and no find is left unreported.
                refreshPending.set(false);
                if (!stopped) {
                    onImagesFound();
                }
            });
        }
    }
}
