/*
 * Helpers shared by the Robolectric tests. image encodes a small solid bitmap, and write
 * concatenates byte parts into a file under external storage with a chosen modified time. These
 * two let tests place real and embedded images where the scanner looks. waitFor bridges real-time
 * background threads and the paused main looper. freshAds resets the AdManager singleton so ads
 * bind to the current test's application.
 */
package com.drarenex.photorecovery;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import app.ads.AdManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Image files written into external storage for the tests, waiting on the app's threads, the
 * latest toast's text and a fresh AdManager for each test's application.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** The text of the latest toast, which ToastUtils shows in a view of its own. */
    public static String toastText() {
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    public static byte[] image(Bitmap.CompressFormat format, int color) {
        // The bitmap is 8×8 and filled with one colour, so decoded pixels can be checked against
        // that colour.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 90, out);
        return out.toByteArray();
    }

    /** Writes the parts one after the other into a file under external storage. */
    public static File write(String path, long modified, byte[]... parts) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Parent folders are made first so nested paths such as "a/b/c.db" can be written.
        file.getParentFile().mkdirs();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            data.write(part);
        }
        Files.write(file.toPath(), data.toByteArray());
        // The timestamp is set after writing, since writing the content would replace it.
        file.setLastModified(modified);
        return file;
    }

    /**
     * AdManager keeps the context of the first application it saw, which in a test run belongs to
     * an earlier test: each test that relies on ads starts it again on its own application.
     */
    public static AdManager freshAds() {
        // Clearing the static field makes the next getInstance build a new manager on this
        // application.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        AdManager ads = AdManager.getInstance(RuntimeEnvironment.getApplication());
        ads.initialize();
        // Advancing the main looper 500 ms lets delayed main-thread work started by initialize run
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return ads;
    }

    /** Runs the main looper until the condition holds (background work runs in real time). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 20 seconds of wall-clock time, after which the wait fails the test.
        long end = System.currentTimeMillis() + 20000;
        // One idle before the first check delivers callbacks that are already posted.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // A short real sleep gives background threads time to progress; each idle then
            // delivers their posts to the main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
