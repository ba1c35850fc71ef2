/*
 * Writes files with image signatures, plain text and buffers holding JPEGs at known offsets under
 * external storage, runs the scanner to the end and checks what it reports. The scanner is an
 * anonymous subclass whose onScanFinished sets a flag that waitFor polls while idling the main
 * looper. Results are gathered by file name: embedded entries as offset+length, others as their
 * extension, and several entries from one file are joined with commas. The file under
 * RestoredPhotos and the text file must both be absent.
 */
package app.ads.data;

import static com.drarenex.photorecovery.TestSupport.image;
import static com.drarenex.photorecovery.TestSupport.waitFor;
import static com.drarenex.photorecovery.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.ads.data.model.EmbeddedImageFile;
import app.ads.data.model.ImageFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ImageScannerTest {

    @Test
    public void findsEveryImageKindAndEachEmbeddedJpegButNotTheRecoveryFolder() throws Exception {
        byte[] jpeg = image(Bitmap.CompressFormat.JPEG, Color.RED);
        // Only the leading signature bytes matter here; the rest of each file is filler.
        write("a/anim", 1, "GIF89a....".getBytes());
        write("a/sticker", 1, "RIFF\0\0\0\0WEBPVP8 ".getBytes());
        write("a/scan", 1, "BM\0\0\0\0".getBytes());
        write("a/notes.txt", 1, "plain text, no image".getBytes());
        // Two JPEGs in one file, then one that never ends.
        write("a/cache.db", 1, new byte[5], jpeg, new byte[7], jpeg, new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1});
        // A JPEG that crosses the reader's 64 KB chunks.
        write("a/big.db", 1, new byte[64 * 1024 - 2], jpeg);
        // This file sits in the folder restored photos go to, so counting five names below also
        // proves it was skipped.
        write("RestoredPhotos/20240101_101010.jpg", 1, jpeg);

        boolean[] finished = {false};
        ImageScanner scanner = new ImageScanner(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onImagesFound() {
            }

            @Override
            protected void onScanFinished() {
                finished[0] = true;
            }
        };
        scanner.startScan();
        waitFor(() -> finished[0]);

        Map<String, String> found = new TreeMap<>();
        // The "all" list with zero arguments is read after the scan is finished.
        for (ImageFile file : scanner.getImages("all", 0, 0)) {
            String name = file.path.substring(file.path.lastIndexOf('/') + 1);
            found.merge(name, file instanceof EmbeddedImageFile
                    ? ((EmbeddedImageFile) file).offset + "+" + ((EmbeddedImageFile) file).length
                    : file.extension, (a, b) -> a + "," + b);
        }
        assertEquals("bmp", found.get("scan"));
        assertEquals("gif", found.get("anim"));
        assertEquals("webp", found.get("sticker"));
        // The first JPEG follows 5 zero bytes, so it sits at 5; the second follows that JPEG and 7
        // more bytes, at 5 + length + 7 = 12 + length; the unterminated third yields nothing.
        assertEquals("5+" + jpeg.length + "," + (12 + jpeg.length) + "+" + jpeg.length, found.get("cache.db"));
        // The JPEG starts two bytes before the 64 KB mark, so its first marker bytes end the first
        // chunk.
        assertEquals((64 * 1024 - 2) + "+" + jpeg.length, found.get("big.db"));
        // Five names: scan, anim, sticker, cache.db and big.db.
        assertEquals(5, found.size());
        // Six entries in all: one each for bmp, gif and webp, two from cache.db and one from
        // big.db.
        assertTrue(scanner.getImages("other", 0, 0).size() == 6);
    }
}
