// Stand-in for the app-store billing library, which is not available here: the outcome of a billing
// call.
package com.android.billingclient.api;

/** The outcome of a billing call: 0 is OK, 1 is cancelled by the user. */
public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
