// Stand-in for the app-store billing library, which is not available here: one purchase, read from
// its JSON. With no store only a test makes one.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** One purchase: the product bought, its token, its state (1 = purchased) and acknowledgement. */
public final class Purchase {
    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;
    private final boolean acknowledged;

    /**
     * Reads productId, purchaseToken, purchaseState and acknowledged from the JSON. The signature
     * is not checked: there is no store key to check it against.
     */
    public Purchase(String json, String signature) throws JSONException {
        JSONObject object = new JSONObject(json);
        sku = object.optString("productId");
        purchaseToken = object.optString("purchaseToken");
        purchaseState = object.optInt("purchaseState");
        acknowledged = object.optBoolean("acknowledged");
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** 1 means purchased. */
    public int getPurchaseState() {
        // This returns the raw JSON value, so a missing field reads 0; the billing library maps a
        // raw 4 to pending (2) and any other value to purchased (1).
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /** The answer to a purchases query: its outcome and the purchases found. */
    public static final class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
