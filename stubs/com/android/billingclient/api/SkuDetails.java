// Stand-in for the app-store billing library, which is not available here: one product offered for
// sale. With no store it carries only what was asked for.
package com.android.billingclient.api;

/** A product that can be bought: its id and its type ("subs" or "inapp"). */
public final class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }
}
