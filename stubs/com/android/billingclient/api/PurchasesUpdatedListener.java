// Stand-in for the app-store billing library, which is not available here: hears how a billing flow
// ended.
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.util.List;

/** Hears the end of a billing flow, with the purchases it made (null when there are none). */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases);
}
