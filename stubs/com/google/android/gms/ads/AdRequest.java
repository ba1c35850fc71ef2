// Stand-in for the mobile ads SDK, which is not available here: no request goes out, so a
// request carries nothing.
package com.google.android.gms.ads;

import android.os.Bundle;

/** One ad request. */
public final class AdRequest {

    private AdRequest() {
    }

    /** Builds an {@link AdRequest}. */
    public static final class Builder {

        /** Takes the extras meant for one mediation adapter. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            // The extras are dropped here, while the real builder keeps them for the adapter.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
