// Stand-in for a runtime-permission library that is not served here: checks, requests and result
// dispatch on the framework's own permission calls.
package i.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class d_2 {

    /** Results of a request: c with the granted permissions, b with the denied ones. */
    public interface a_2 {
        void c(int requestCode, List<String> perms);

        void b(int requestCode, List<String> perms);
    }

    /** Answers to the rationale: a accepted, d declined. */
    public interface b_2 {
        void a(int requestCode);

        void d(int requestCode);
    }

    /** Whether every one of the permissions is granted. */
    public static boolean a(Context context, String... perms) {
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions, first explaining why when the system says the user should be told. */
    public static void g(Activity activity, String rationale, int requestCode, String... perms) {
        boolean explain = false;
        for (String perm : perms) {
            explain |= activity.shouldShowRequestPermissionRationale(perm);
        }
        if (!explain) {
            activity.requestPermissions(perms, requestCode);
            return;
        }
        new AlertDialog.Builder(activity).setMessage(rationale).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (activity instanceof b_2) {
                        ((b_2) activity).a(requestCode);
                    }
                    activity.requestPermissions(perms, requestCode);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (activity instanceof b_2) {
                        ((b_2) activity).d(requestCode);
                    }
                    if (activity instanceof a_2) {
                        ((a_2) activity).b(requestCode, Arrays.asList(perms));
                    }
                })
                .show();
    }

    /** Hands a request's results to the receivers, and runs their methods marked for the code when all were granted. */
    public static void d(int requestCode, String[] perms, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < perms.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(perms[i]);
        }
        for (Object receiver : receivers) {
            if (receiver instanceof a_2) {
                if (!granted.isEmpty()) {
                    ((a_2) receiver).c(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((a_2) receiver).b(requestCode, denied);
                }
            }
            if (denied.isEmpty()) {
                runAnnotated(receiver, requestCode);
            }
        }
    }

    /** Whether the user has turned down one of the permissions for good. */
    public static boolean m(Activity activity, List<String> perms) {
        for (String perm : perms) {
            if (!activity.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the receiver's no-argument methods marked with this request code. */
    private static void runAnnotated(Object receiver, int requestCode) {
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            i.a.a.a_2 mark = method.getAnnotation(i.a.a.a_2.class);
            if (mark != null && mark.value() == requestCode && method.getParameterTypes().length == 0) {
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
