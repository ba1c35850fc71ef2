// Stand-in for a crash-report library that is not served here. When enabled, an uncaught
// exception's stack trace is written to crash.log in the app's files folder before the previous
// handler takes over; when configured off, nothing is installed.
package c.a.a;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class b_2 {

    /** The setup: whether the crash handler is on. */
    public static class a_2 {
        private boolean enabled = true;

        /** Turns the crash handler on or off. */
        public a_2 a(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }

    /** Installs the crash handler if the setup has it on. */
    public static void b(Context context, a_2 config) {
        if (!config.enabled) {
            return;
        }
        File log = new File(context.getFilesDir(), "crash.log");
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            try (PrintWriter out = new PrintWriter(new FileWriter(log, true))) {
                error.printStackTrace(out);
            } catch (IOException ignored) {
                // The previous handler still gets the crash.
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}
