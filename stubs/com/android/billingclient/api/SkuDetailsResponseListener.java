// Stand-in for the app-store billing library, which is not available here: gets the details of the
// products asked for.
package com.android.billingclient.api;

import java.util.List;

/** Gets the details of the products a query asked for, in the order asked. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
