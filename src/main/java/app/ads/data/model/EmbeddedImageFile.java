/*
 * Points at a byte range inside a larger file rather than at a whole file; size is set equal to
 * length, and extension is always jpg.
 */
package app.ads.data.model;

/**
 * A JPEG stored inside another file (a thumbnail cache, for example). It spans length bytes from
 * offset: from its FF D8 marker up to and including its FF D9 marker.
 */
public class EmbeddedImageFile extends ImageFile {
    public long offset;
    public long length;

    public EmbeddedImageFile(String path, long time, long offset, long length) {
        super(path, length, time, "jpg");
        this.offset = offset;
        this.length = length;
    }
}
