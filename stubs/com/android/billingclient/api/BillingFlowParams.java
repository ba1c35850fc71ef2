// Stand-in for the app-store billing library, which is not available here: what a billing flow is
// for.
package com.android.billingclient.api;

/** The product a billing flow would sell. */
public final class BillingFlowParams {
    private final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    /** Builds {@link BillingFlowParams}. */
    public static final class Builder {
        private SkuDetails skuDetails;

        private Builder() {
        }

        /** Sets the product to buy. */
        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            // This builds with no product set; the billing library's build throws when no
            // SkuDetails were given.
            return new BillingFlowParams(skuDetails);
        }
    }
}
