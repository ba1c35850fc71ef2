// Stand-in for a utility library that is not served here: toasts shown without a Context, from
// any thread.
package com.blankj.utilcode.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /** Shows a short toast with the text. */
    public static void V(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /** Shows a short toast with the string resource's text. */
    public static void T(int stringResId) {
        show(application().getString(stringResId), Toast.LENGTH_SHORT);
    }

    /** Shows a long toast with the text. */
    public static void R(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    /** Shows the toast now on the main thread, or posts it there from any other thread. */
    private static void show(CharSequence text, int duration) {
        Runnable toast = () -> Toast.makeText(application(), text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }

    /** The running app, taken from the framework since callers pass no Context. */
    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
