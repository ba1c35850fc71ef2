// Stand-in for the app-store billing library, which is not available here: hears a purchase being
// acknowledged.
package com.android.billingclient.api;

/** Hears how acknowledging a purchase ended. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
