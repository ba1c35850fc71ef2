/*
 * Turns a millisecond time into text with a pattern the caller gives.
 */
package app.ads.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date formatting for file names and labels. */
public final class DateUtils {
    private DateUtils() {
    }

    /** Formats millis with a SimpleDateFormat pattern in the default locale and time zone. */
    public static String format(long millis, String pattern) {
        // A new SimpleDateFormat for each call, since one instance is not safe to share between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
