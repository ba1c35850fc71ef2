// Stand-in for the app-store in-app review API, which is not available here: makes review managers.
package com.google.android.play.core.review;

import android.content.Context;

/** Makes a {@link ReviewManager}. */
public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
