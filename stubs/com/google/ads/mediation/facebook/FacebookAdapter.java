// Stand-in for a mediation adapter of the mobile ads SDK, which is not available here: the app
// only names this class to address extras to it; with no ad network it does nothing.
package com.google.ads.mediation.facebook;

/** The mediation adapter that {@link FacebookExtras} are meant for. */
public final class FacebookAdapter {
    private FacebookAdapter() {
    }
}
