/*
 * Holds one scan result: where the image is, its byte size, its modified time and its detected
 * type. It also carries the selected flag and position that the adapter and ImageScanner.getImages
 * write into it.
 */
package app.ads.data.model;

/**
 * An image found by the scanner: a whole file on storage, plus the list state (selection and
 * position in the current list) the adapters keep on it.
 */
public class ImageFile {
    public String path;
    /**
     * Byte size; for an EmbeddedImageFile it is the embedded length, not the file's.
     */
    public long size;
    /** Last-modified time of the file, in milliseconds. */
    public long time;
    /** File extension without the dot, taken from the file's signature (jpg, png, ...). */
    public String extension;
    public boolean selected;
    /** Index of this item in the list last returned by ImageScanner.getImages. */
    public int position;

    public ImageFile(String path, long size, long time, String extension) {
        this.path = path;
        this.size = size;
        this.time = time;
        this.extension = extension;
    }
}
