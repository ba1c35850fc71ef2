// Stand-in for the mobile ads SDK, which is not available here: the error a failed load would
// report. Loads never fail here, so only a test makes one.
package com.google.android.gms.ads;

/** An error reported when an ad could not be loaded. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
