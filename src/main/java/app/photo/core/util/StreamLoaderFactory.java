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

import java.io.FileInputStream;
import java.io.FilterInputStream;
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
                ObjectKey key = new ObjectKey(model.path + ":" + model.offset + ":" + model.length);
                return new LoadData<>(key, new Fetcher(model));
            }

            @Override
            public boolean handles(@NonNull EmbeddedImageFile model) {
                return true;
            }
        };
    }

    @Override
    public void teardown() {
    }

    /** Opens the containing file and hands over its length bytes from offset. */
    private static class Fetcher implements DataFetcher<InputStream> {
        private final EmbeddedImageFile model;
        private InputStream stream;

        Fetcher(EmbeddedImageFile model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority,
                @NonNull DataCallback<? super InputStream> callback) {
            try {
                stream = new FileInputStream(model.path);
                if (StreamUtils.skip(stream, model.offset) != 0) {
                    throw new IOException("File ends before offset " + model.offset);
                }
                callback.onDataReady(new LimitedStream(stream, model.length));
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // Nothing to do: the load is over either way.
                }
            }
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

    /** Ends after the given number of bytes of the wrapped stream. */
    private static class LimitedStream extends FilterInputStream {
        private long left;

        LimitedStream(InputStream in, long limit) {
            super(in);
            left = limit;
        }

        @Override
        public int read() throws IOException {
            if (left <= 0) {
                return -1;
            }
            int b = in.read();
            if (b != -1) {
                left--;
            }
            return b;
        }

        @Override
        public int read(byte[] buf, int off, int len) throws IOException {
            if (left <= 0) {
                return -1;
            }
            int n = in.read(buf, off, (int) Math.min(len, left));
            if (n > 0) {
                left -= n;
            }
            return n;
        }

        @Override
        public long skip(long n) throws IOException {
            long skipped = in.skip(Math.min(n, left));
            left -= skipped;
            return skipped;
        }

        @Override
        public int available() throws IOException {
            return (int) Math.min(in.available(), left);
        }

        @Override
        public boolean markSupported() {
            return false;
        }
    }
}
