/*
 * Exercises Recovery2Activity over three files: a WhatsApp JPEG, a PNG under a .bin name in
 * DCIM/Camera, and a JPEG embedded in a cache file. The Before method writes them, stores VIP and
 * ad-purchase as false, resets ads, launches the activity and waits for the bottom bar, which
 * appears when the scan ends. Tests work through the ImageAdapter's file list for filtering,
 * sorting, selection, restoring with or without a reward, surviving recreation, and the
 * three-photo limit.
 */
package com.drarenex.photorecovery.activity;

import static com.drarenex.photorecovery.TestSupport.freshAds;
import static com.drarenex.photorecovery.TestSupport.image;
import static com.drarenex.photorecovery.TestSupport.toastText;
import static com.drarenex.photorecovery.TestSupport.waitFor;
import static com.drarenex.photorecovery.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.PrefKeys;
import app.ads.adapter.ImageAdapter;
import app.ads.data.model.EmbeddedImageFile;
import app.ads.data.model.ImageFile;
import app.ads.util.PathUtils;
import app.photo.core.util.PreferenceStore;

import com.drarenex.photorecovery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Recovery2ActivityTest {
    private final byte[] whatsappJpeg = image(Bitmap.CompressFormat.JPEG, Color.RED);
    /**
     * A PNG under a .bin name can only be found by its signature, which is why its extension is
     * expected as png.
     */
    private final byte[] cameraPng = image(Bitmap.CompressFormat.PNG, Color.GREEN);
    private final byte[] cachedJpeg = image(Bitmap.CompressFormat.JPEG, Color.BLUE);
    private ActivityController<Recovery2Activity> controller;
    private Recovery2Activity activity;
    private ImageAdapter adapter;

    @Before
    public void scanStorage() throws Exception {
        write("WhatsApp/Media/IMG-1.jpg", 1_600_000_000_000L, whatsappJpeg);
        write("DCIM/Camera/shot.bin", 1_700_000_000_000L, cameraPng);
        // In the same second as IMG-1.jpg, as burst shots are.
        write("Android/data/cache/thumbs.db", 1_600_000_000_400L, new byte[100], cachedJpeg, new byte[40]);
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        // Without VIP or the ad purchase, exporting goes through the reward dialog and the
        // two-photo limit applies.
        store.put(PrefKeys.VIP, false);
        store.put(PrefKeys.AD_PURCHASED, false);
        freshAds();

        controller = Robolectric.buildActivity(Recovery2Activity.class).setup();
        activity = controller.get();
        adapter = (ImageAdapter) ((RecyclerView) activity.findViewById(R.id.list)).getAdapter();
        // A short idle lets the activity's posted start-up work run before polling for the scan's
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> activity.findViewById(R.id.ll_bottombar).getVisibility() == View.VISIBLE);
    }

    /**
     * Returns the first listed file whose path contains the name; fails the test if none does.
     */
    private ImageFile found(String name) {
        for (ImageFile file : adapter.getAllFiles()) {
            if (file.path.contains(name)) {
                return file;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Taps the item at the file's index in the adapter, which is also its position in the list.
     */
    private void select(String name) {
        RecyclerView list = activity.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(adapter.getAllFiles().indexOf(found(name))).itemView.performClick();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (ImageFile file : adapter.getAllFiles()) {
            names.add(file.path.substring(file.path.lastIndexOf('/') + 1));
        }
        return names;
    }

    /**
     * Direction -1 fails on any size larger than the one before it, so it checks descending order;
     * 1 checks ascending. It also requires exactly three files.
     */
    private boolean sizesInOrder(int direction) {
        List<ImageFile> files = adapter.getAllFiles();
        for (int i = 1; i < files.size(); i++) {
            if (Long.compare(files.get(i).size, files.get(i - 1).size) * direction < 0) {
                return false;
            }
        }
        return files.size() == 3;
    }

    private static File[] restored() {
        File[] files = new File(PathUtils.getRecoverDir(RuntimeEnvironment.getApplication())).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void scanListsImageFilesBySignatureAndJpegsInsideOtherFiles() {
        assertEquals(3, adapter.getItemCount());
        // The title repeats the count in the form "(3 photos)".
        assertEquals("All Photos(3 photos)", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar2).getVisibility());

        ImageFile jpeg = found("IMG-1.jpg");
        assertFalse(jpeg instanceof EmbeddedImageFile);
        assertEquals("jpg", jpeg.extension);
        assertEquals(whatsappJpeg.length, jpeg.size);
        // The entry's time is the file's modified time in milliseconds.
        assertEquals(1_600_000_000_000L, jpeg.time);
        assertEquals("png", found("shot.bin").extension);
        EmbeddedImageFile cached = (EmbeddedImageFile) found("thumbs.db");
        // Offset and length together cover exactly the embedded JPEG, excluding the 100 leading
        // and 40 trailing bytes.
        assertEquals(100, cached.offset);
        assertEquals(cachedJpeg.length, cached.length);
    }

    @Test
    public void filtersBySourceAndSortsBySizeAndTime() {
        // Opens the file-type panel so the filter buttons can be tapped.
        tap(R.id.ll_selectFileType);
        // This filter keeps only the file under WhatsApp and renames the title to match.
        tap(R.id.tv_filetype_wechat);
        assertEquals(List.of("IMG-1.jpg"), names());
        assertEquals("WhatsApp Photos(1 photos)", activity.getTitle().toString());
        // This filter keeps only the camera file, and the next one only the file that matches no
        // source folder.
        tap(R.id.tv_filetype_phone);
        assertEquals(List.of("shot.bin"), names());
        tap(R.id.tv_filetype_other);
        assertEquals(List.of("thumbs.db"), names());

        tap(R.id.tv_filetype_all);
        tap(R.id.tv_sortbyTime);
        // Newest first: shot.bin, then thumbs.db, then IMG-1.jpg, which are separated only by the
        // 400 ms gap.
        assertEquals(List.of("shot.bin", "thumbs.db", "IMG-1.jpg"), names());
        // A second tap on the same control reverses to oldest first.
        tap(R.id.tv_sortbyTime);
        assertEquals(List.of("IMG-1.jpg", "thumbs.db", "shot.bin"), names());
        // The first tap sorts by size descending and the second ascending.
        tap(R.id.iv_sortbyFileSize);
        assertTrue(sizesInOrder(-1));
        tap(R.id.iv_sortbyFileSize);
        assertTrue(sizesInOrder(1));
    }

    @Test
    public void restoreAfterTheRewardWritesExactlyTheImageBytesAndOpensTheBrowser() throws Exception {
        select("IMG-1.jpg");
        select("thumbs.db");
        // Two taps on different items give a count of two.
        assertEquals("2 selected", ((android.widget.TextView) activity.findViewById(R.id.tv_selectDes)).getText().toString());

        tap(R.id.btn_export);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity finishes itself once the restore is done.
        waitFor(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), next.getComponent().getClassName());
        List<byte[]> contents = new ArrayList<>();
        for (File file : restored()) {
            contents.add(Files.readAllBytes(file.toPath()));
        }
        assertEquals(2, contents.size());
        // Each restored file must equal the original image bytes exactly; for the cache file that
        // means only the embedded part.
        assertTrue(contents.stream().anyMatch(bytes -> java.util.Arrays.equals(bytes, whatsappJpeg)));
        assertTrue(contents.stream().anyMatch(bytes -> java.util.Arrays.equals(bytes, cachedJpeg)));
    }

    @Test
    public void aRecreatedScreenKeepsTheListAndTheSelection() {
        select("shot.bin");

        // recreate rebuilds the activity as a configuration change would, so the list and
        // selection must be brought over.
        activity = controller.recreate().get();

        adapter = (ImageAdapter) ((RecyclerView) activity.findViewById(R.id.list)).getAdapter();
        assertEquals(3, adapter.getItemCount());
        // The selection still holds exactly the same file after recreation.
        assertEquals(List.of(found("shot.bin")), adapter.getSelectedFiles());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottombar).getVisibility());
    }

    @Test
    public void emptySelectionRestoresNothing() {
        tap(R.id.btn_export);
        shadowOf(Looper.getMainLooper()).idle();

        // Exporting with nothing selected shows only the hint toast.
        assertEquals(activity.getString(R.string.plsselect), toastText());
        assertEquals(0, restored().length);
    }

    @Test
    public void moreThanTwoPhotosNeedVip() throws Exception {
        select("IMG-1.jpg");
        select("shot.bin");
        select("thumbs.db");

        tap(R.id.btn_export);
        // Three selected photos without VIP bring up the more2 dialog instead of the reward.
        assertEquals(activity.getString(R.string.more2),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The real sleep and idle give any work the button started time to run, so finding no
        // files means none was written.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, restored().length);
    }
}
