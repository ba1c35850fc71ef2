/*
 * Loops over InputStream.skip and read until the request is met or the stream ends, so short calls
 * add up to full ones.
 */
package app.ads.util;

import java.io.IOException;
import java.io.InputStream;

/** Skip and read that keep going until done, since single calls may stop short. */
public final class StreamUtils {
    private StreamUtils() {
    }

    /** Skips n bytes. Returns how many could not be skipped before the end: 0 means all were. */
    public static long skip(InputStream in, long n) throws IOException {
        long left = n;
        // Example: when skipping 10, skip gives 4 and then 0, and a one-byte read counts 1,
        // leaving 5 to go.
        while (left > 0) {
            long skipped = in.skip(left);
            if (skipped > 0) {
                left -= skipped;
            } else if (in.read() != -1) {
                // skip() may return 0 before the end; reading one byte tells the two apart.
                left--;
            } else {
                break;
            }
        }
        return left;
    }

    /** Reads up to len bytes into buf from index 0. Returns the count read (less only at EOF). */
    public static int read(InputStream in, byte[] buf, int len) throws IOException {
        // For len above 0, each read blocks until it gets at least one byte or reaches the end, so
        // the loop always makes progress; len 0 returns 0 at once.
        int count = 0;
        while (count < len) {
            int n = in.read(buf, count, len - count);
            if (n == -1) {
                break;
            }
            // Example: len 100 with a read of 60 and then -1 returns 60.
            count += n;
        }
        return count;
    }
}
