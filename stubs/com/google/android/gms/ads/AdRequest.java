// Stand-in for the mobile ads SDK, which is not available here: a request is only a holder for
// the extras given to mediation adapters, since no request goes out.
package com.google.android.gms.ads;

import android.os.Bundle;

/** One ad request, with the extra settings meant for mediation adapters. */
public final class AdRequest {
    private final Bundle networkExtras;

    private AdRequest(Bundle networkExtras) {
        this.networkExtras = networkExtras;
    }

    /** Builds an {@link AdRequest}. */
    public static final class Builder {
        private final Bundle networkExtras = new Bundle();

        /** Adds the extras for one adapter, keyed by the adapter's class name. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.putBundle(adapterClass.getName(), extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new Bundle(networkExtras));
        }
    }
}
