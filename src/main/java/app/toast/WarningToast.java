/*
 * Static helpers that show or update one shared toast held by the BaseToast singleton. Each method
 * first stores the new text or resource id on the singleton, plus a duration in some variants. It
 * then either changes the level of the view already showing or asks the singleton to display a new
 * one. The Activity variants reuse the current view only when its context is that same Activity;
 * otherwise they display afresh in the given Activity. Every method returns the singleton so calls
 * can be chained.
 */
package app.toast;

import android.app.Activity;

/**
 * Every member is static and works on BaseToast.getInstance(), so calls from anywhere act on the
 * same current view and settings.
 */
public class WarningToast extends BaseToast {

    public static BaseToast warningRes(final int res) {
        // The current view is read before setRes runs, so the branch below depends on whether a
        // toast was already showing when the call began.
        final ToastView toastView = BaseToast.getInstance().currentView;
        BaseToast.getInstance().setRes(res);
        if (toastView != null) {
            // An existing view is not shown again; only its level changes. The new resource id
            // reaches it only through what setRes has already recorded on the singleton.
            toastView.setLevel(Level.WARNING);
        } else {
            BaseToast.getInstance().displayRes(res, Level.WARNING);
        }
        return BaseToast.getInstance();
    }

    public static BaseToast warningResInActivity(final Activity activity, final int res) {
        final ToastView toastView = BaseToast.getInstance().currentView;
        BaseToast.getInstance().setRes(res);
        // This compares references, not equality: a toast showing in a different Activity fails
        // the test and a new one is displayed in the given Activity.
        if (toastView != null && toastView.view.getContext() == activity) {
            toastView.setLevel(Level.WARNING);
        } else {
            BaseToast.getInstance().displayResInActivity(activity, res, Level.WARNING);
        }
        return BaseToast.getInstance();
    }

    public static BaseToast warningTextInActivity(final Activity activity, final CharSequence text) {
        final ToastView toastView = BaseToast.getInstance().currentView;
        BaseToast.getInstance().setText(text);
        if (toastView != null && toastView.view.getContext() == activity) {
            toastView.setLevel(Level.WARNING);
        } else {
            BaseToast.getInstance().displayTextInActivity(activity, text, Level.WARNING);
        }
        return BaseToast.getInstance();
    }

    public static BaseToast warningText(final CharSequence text) {
        final ToastView toastView = BaseToast.getInstance().currentView;
        BaseToast.getInstance().setText(text);
        if (toastView != null) {
            toastView.setLevel(Level.WARNING);
        } else {
            BaseToast.getInstance().displayText(text, Level.WARNING);
        }
        return BaseToast.getInstance();
    }

    /**
     * Same flow as warningRes, but the caller picks the level instead of it being fixed to
     * WARNING.
     */
    public static BaseToast showRes(final int res, final Level level) {
        final ToastView toastView = BaseToast.getInstance().currentView;
        BaseToast.getInstance().setRes(res);
        if (toastView != null) {
            toastView.setLevel(level);
        } else {
            BaseToast.getInstance().displayRes(res, level);
        }
        return BaseToast.getInstance();
    }

    public static BaseToast showResForDuration(final int res, final Level level, final long duration) {
        final ToastView toastView = BaseToast.getInstance().currentView;
        BaseToast.getInstance().setRes(res);
        // The duration is set before the branch, so it applies whether the view is reused or newly
        // displayed. It stays on the singleton, and later calls that don't set it leave it
        // unchanged.
        BaseToast.getInstance().duration = duration;
        if (toastView != null) {
            toastView.setLevel(level);
        } else {
            BaseToast.getInstance().displayRes(res, level);
        }
        return BaseToast.getInstance();
    }

    public static BaseToast showResInActivity(final Activity activity, final int res, final Level level) {
        final ToastView toastView = BaseToast.getInstance().currentView;
        BaseToast.getInstance().setRes(res);
        if (toastView != null && toastView.view.getContext() == activity) {
            toastView.setLevel(level);
        } else {
            BaseToast.getInstance().displayResInActivity(activity, res, level);
        }
        return BaseToast.getInstance();
    }

    public static BaseToast showResInActivityForDuration(final Activity activity, final int res, final Level level, final long duration) {
        final ToastView toastView = BaseToast.getInstance().currentView;
        BaseToast.getInstance().setRes(res);
        // As in showResForDuration, the duration is stored even when the existing view is only
        // re-levelled.
        BaseToast.getInstance().duration = duration;
        if (toastView != null && toastView.view.getContext() == activity) {
            toastView.setLevel(level);
        } else {
            BaseToast.getInstance().displayResInActivity(activity, res, level);
        }
        return BaseToast.getInstance();
    }

    public static BaseToast showTextInActivity(final Activity activity, final CharSequence text, final Level level) {
        final ToastView toastView = BaseToast.getInstance().currentView;
        BaseToast.getInstance().setText(text);
        if (toastView != null && toastView.view.getContext() == activity) {
            toastView.setLevel(level);
        } else {
            BaseToast.getInstance().displayTextInActivity(activity, text, level);
        }
        return BaseToast.getInstance();
    }

    public static BaseToast showTextInActivityForDuration(final Activity activity, final CharSequence text, final Level level, final long duration) {
        final ToastView toastView = BaseToast.getInstance().currentView;
        BaseToast.getInstance().setText(text);
        BaseToast.getInstance().duration = duration;
        // Reuse needs a live view whose context is exactly this Activity; otherwise a new toast is
        // displayed there with the given level.
        if (toastView != null && toastView.view.getContext() == activity) {
            toastView.setLevel(level);
        } else {
            BaseToast.getInstance().displayTextInActivity(activity, text, level);
        }
        return BaseToast.getInstance();
    }

    public static BaseToast showText(final CharSequence text, final Level level) {
        final ToastView toastView = BaseToast.getInstance().currentView;
        BaseToast.getInstance().setText(text);
        if (toastView != null) {
            toastView.setLevel(level);
        } else {
            BaseToast.getInstance().displayText(text, level);
        }
        return BaseToast.getInstance();
    }

    public static BaseToast showTextForDuration(final CharSequence text, final Level level, final long duration) {
        final ToastView toastView = BaseToast.getInstance().currentView;
        BaseToast.getInstance().setText(text);
        BaseToast.getInstance().duration = duration;
        // A null current view means nothing is showing, so displayText creates one. Otherwise only
        // the level of the visible toast changes.
        if (toastView != null) {
            toastView.setLevel(level);
        } else {
            BaseToast.getInstance().displayText(text, level);
        }
        return BaseToast.getInstance();
    }

    @Override
    public String describe() {
        // Gives the runtime class name and the hash code in hex; for example, a hash of 255 gives
        // "WarningToast(ff)".
        return getClass().getSimpleName() + "(" + Integer.toHexString(this.hashCode()) + ")";
    }
}
