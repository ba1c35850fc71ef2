// Stand-in for the app-store billing library, which is not available here: which purchase to
// acknowledge.
package com.android.billingclient.api;

/** The token of the purchase to acknowledge. */
public final class AcknowledgePurchaseParams {
    private final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Builds {@link AcknowledgePurchaseParams}. */
    public static final class Builder {
        private String purchaseToken;

        private Builder() {
        }

        /** Sets the token of the purchase. */
        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            // This builds even with no token set; the billing library's build throws when the
            // purchase token is missing.
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
