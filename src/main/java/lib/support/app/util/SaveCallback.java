package lib.support.app.util;

import java.io.File;
import java.io.IOException;

/** Result of ImageSaver.save. */
public interface SaveCallback {
    /** Writing the file failed. */
    void onIoError(IOException e);

    /** The image was written to file. */
    void onSaved(File file);

    /** The target folder could not be created. */
    void onCreateDirFailed();
}
