/*
 * Checks FileUtils and StreamUtils against a temporary folder and in-memory streams. A failed copy
 * must return nonzero and create nothing. A listing must hold plain files only, newest first, and
 * be empty for a missing folder. skip must report what it could not skip, and read must report
 * what it actually read.
 */
package app.ads.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copyFailsWithoutASourceAndListingIsNewestFirstFilesOnly() throws Exception {
        File dest = new File(folder.getRoot(), "out/copy.jpg");
        // The source does not exist, so the copy fails and the destination is never created.
        assertNotEquals(0, FileUtils.copyFile(new File(folder.getRoot(), "missing").getPath(), dest.getPath()));
        assertFalse(dest.exists());

        File old = folder.newFile("old.jpg");
        // The timestamps are set a second apart so that newest-first order is defined.
        old.setLastModified(1_000_000L);
        File recent = folder.newFile("recent.jpg");
        recent.setLastModified(2_000_000L);
        // A subfolder must not appear in the listing.
        folder.newFolder("sub");
        List<File> files = FileUtils.listFilesInDir(folder.getRoot().getPath());
        assertEquals(List.of(recent, old), files);
        assertEquals(0, FileUtils.listFilesInDir(new File(folder.getRoot(), "none").getPath()).size());

        Files.write(old.toPath(), new byte[]{1, 2, 3});
        // The copy into the not-yet-existing out folder succeeds and carries all three bytes.
        assertEquals(0, FileUtils.copyFile(old.getPath(), dest.getPath()));
        assertEquals(3, FileUtils.getFileSize(dest));
    }

    @Test
    public void skipAndReadStopAtTheEndAndSayHowFarTheyGot() throws Exception {
        byte[] buf = new byte[10];
        // Skipping 8 of 8 bytes leaves nothing unskipped, so 0; skipping 8 of 5 comes up 3 short.
        assertEquals(0, StreamUtils.skip(new ByteArrayInputStream(new byte[8]), 8));
        assertEquals(3, StreamUtils.skip(new ByteArrayInputStream(new byte[5]), 8));
        // Only 4 bytes exist, so the read stops at 4 even though 10 were asked for.
        assertEquals(4, StreamUtils.read(new ByteArrayInputStream(new byte[4]), buf, 10));
    }
}
