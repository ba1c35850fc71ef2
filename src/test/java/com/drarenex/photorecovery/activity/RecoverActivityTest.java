/*
 * Runs RecoverActivity over two prepared files: a plain JPEG in Pictures and a JPEG embedded after
 * three bytes in a thumbnails cache file. The Before method writes both, launches the activity and
 * waits until the bottom bar shows, which marks the end of the scan. Tests then check the listing,
 * restoring the embedded photo byte for byte, and restoring with nothing selected.
 */
package com.drarenex.photorecovery.activity;

import static com.drarenex.photorecovery.TestSupport.image;
import static com.drarenex.photorecovery.TestSupport.toastText;
import static com.drarenex.photorecovery.TestSupport.waitFor;
import static com.drarenex.photorecovery.TestSupport.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.data.model.ImageFile;
import app.ads.util.PathUtils;

import com.drarenex.photorecovery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RecoverActivityTest {
    /**
     * Different colours make the two JPEGs' bytes differ, so the restored content shows which one
     * was written.
     */
    private final byte[] plainJpeg = image(Bitmap.CompressFormat.JPEG, Color.RED);
    private final byte[] cachedJpeg = image(Bitmap.CompressFormat.JPEG, Color.BLUE);
    private RecoverActivity activity;

    @Before
    public void scanStorage() throws Exception {
        write("Pictures/photo.jpg", 1_600_000_000_000L, plainJpeg);
        // The stray 0xFF just before the embedded JPEG is a lone marker byte, which the scan must
        // step past to find the real start at offset 3.
        write(".thumbnails/cache.bin", 1_650_000_000_000L, new byte[]{1, 2, (byte) 0xFF}, cachedJpeg);
        activity = Robolectric.buildActivity(RecoverActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
    }

    /**
     * listFiles returns null while the recover folder does not exist, which is treated as nothing
     * restored.
     */
    private File[] restored() {
        File[] files = new File(PathUtils.getRecoverDir(activity)).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void listsTheScannedPhotos() {
        assertEquals(2, activity.photosAdapter.getItemCount());
        // The title shows the count as "(2Photos)".
        assertEquals(activity.getString(R.string.allphotos) + "(2Photos)", activity.getTitle().toString());
    }

    @Test
    public void restoresTheSelectedEmbeddedPhotoFromItsMarker() throws Exception {
        // The list order is not fixed, so the position is picked by which entry holds cache.bin.
        int position = activity.photos.get(0).path.endsWith("cache.bin") ? 0 : 1;
        RecyclerView list = activity.findViewById(R.id.rv_photos);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // Its thumbnail comes through the loader MyGlideModule registers for embedded JPEGs.
        waitFor(() -> ((ImageView) item.findViewById(R.id.iv_photo)).getDrawable() != null);
        item.performClick();
        TextView description = activity.findViewById(R.id.tv_selectDes);
        assertEquals(activity.getString(R.string.selected) + "(1Photos)", description.getText().toString());

        activity.findViewById(R.id.btn_restore).performClick();
        // Restoring is asynchronous; the test waits for both the written file and the description
        // changing to "Restored".
        waitFor(() -> restored().length == 1 && description.getText().toString().startsWith("Restored"));

        ImageFile photo = activity.photos.get(position);
        // The restored file holds only the embedded JPEG, without the three leading bytes.
        assertArrayEquals(cachedJpeg, Files.readAllBytes(restored()[0].toPath()));
        assertTrue(restored()[0].getName().endsWith("." + photo.extension));
    }

    @Test
    public void restoringNothingShowsTheHintAndWritesNothing() {
        activity.findViewById(R.id.btn_restore).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With nothing selected, only a hint toast appears and no file is written.
        assertEquals(activity.getString(R.string.plsselect), toastText());
        assertEquals(0, restored().length);
    }
}
