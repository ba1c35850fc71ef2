// Stand-in for a utility library that is not served here: toasts shown without a Context, from
// any thread.
package com.blankj.utilcode.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static void V(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void T(int stringResId) {
        show(application().getString(stringResId), Toast.LENGTH_SHORT);
    }

    public static void R(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(CharSequence text, int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(application(), text, duration).show());
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
