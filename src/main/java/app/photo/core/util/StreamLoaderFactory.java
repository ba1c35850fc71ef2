/*
 * Registers a Glide loader for images that sit inside a larger file at a byte offset. build
 * returns a loader whose cache key is made from the path, offset and length, and whose Fetcher
 * opens the file, skips to the offset, reads exactly length bytes into memory and hands Glide a
 * stream over that copy. Glide then decodes that stream like any other image.
 */
package app.photo.core.util;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.ads.data.model.EmbeddedImageFile;
import app.ads.util.StreamUtils;

/**
 * Lets Glide load an EmbeddedImageFile: the stream it gets holds just the JPEG's bytes, read from
 * the containing file at offset.
 */
public class StreamLoaderFactory implements ModelLoaderFactory<EmbeddedImageFile, InputStream> {

    @NonNull
    @Override
    public ModelLoader<EmbeddedImageFile, InputStream> build(
            @NonNull MultiModelLoaderFactory multiFactory) {
        return new ModelLoader<EmbeddedImageFile, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(@NonNull EmbeddedImageFile model, int width,
                    int height, @NonNull Options options) {
                // Offset and length are part of the key, so two images stored in the same file are
                // cached apart.
                ObjectKey key = new ObjectKey(model.path + ":" + model.offset + ":" + model.length);
                return new LoadData<>(key, new Fetcher(model));
            }

            @Override
            public boolean handles(@NonNull EmbeddedImageFile model) {
                // Every EmbeddedImageFile is accepted, with no check on its path or range here.
                return true;
            }
        };
    }

    @Override
    public void teardown() {
    }

    /** Reads the JPEG's length bytes from offset in the containing file. */
    private static class Fetcher implements DataFetcher<InputStream> {
        private final EmbeddedImageFile model;

        Fetcher(EmbeddedImageFile model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority,
                @NonNull DataCallback<? super InputStream> callback) {
            // The whole image is read into one array sized by length, so length must fit in an
            // int.
            byte[] data = new byte[(int) model.length];
            try (InputStream in = new FileInputStream(model.path)) {
                // A nonzero result from skip and a short read both count as the file ending before
                // the image, and both fail the load.
                if (StreamUtils.skip(in, model.offset) != 0
                        || StreamUtils.read(in, data, data.length) != data.length) {
                    throw new IOException("File ends before the image does: " + model.path);
                }
                callback.onDataReady(new ByteArrayInputStream(data));
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        /**
         * Nothing to release: the file is closed when the try block ends, and the stream Glide got
         * is in memory.
         */
        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
