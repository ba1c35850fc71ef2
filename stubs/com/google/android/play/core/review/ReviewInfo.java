// Stand-in for the app-store in-app review API, which is not available here: the token a review
// request would give.
package com.google.android.play.core.review;

/** What a successful review request gives. There is no store here, so no request ever gives one. */
public final class ReviewInfo {
    private ReviewInfo() {
    }
}
