// Stand-in for the app-store billing library, which is not available here: which products a details
// query asks for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** The product ids and type a details query asks for. */
public final class SkuDetailsParams {
    private final List<String> skus;
    private final String type;

    private SkuDetailsParams(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    List<String> getSkus() {
        return skus;
    }

    String getType() {
        return type;
    }

    /** Builds {@link SkuDetailsParams}. */
    public static final class Builder {
        private final List<String> skus = new ArrayList<>();
        private String type;

        private Builder() {
        }

        /** Sets the product ids to ask about. */
        public Builder setSkusList(List<String> skuList) {
            skus.clear();
            skus.addAll(skuList);
            return this;
        }

        /** Sets the product type: "subs" or "inapp". */
        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public SkuDetailsParams build() {
            // This builds with a null type; the billing library's build throws
            // IllegalArgumentException when the type or the id list was never set.
            return new SkuDetailsParams(new ArrayList<>(skus), type);
        }
    }
}
