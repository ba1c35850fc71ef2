// Stand-in for the mobile ads SDK, which is not available here: the error type its callbacks
// take. Loads never fail here, so only a test makes one.
package com.google.android.gms.ads;

/** An error reported by an ad callback. */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** Says what went wrong. */
    public String getMessage() {
        return message;
    }
}
