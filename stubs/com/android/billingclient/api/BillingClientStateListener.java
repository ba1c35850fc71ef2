// Stand-in for the app-store billing library, which is not available here: hears the client
// connect.
package com.android.billingclient.api;

/** Hears the billing client being set up or losing its connection. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
