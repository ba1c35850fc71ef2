// Stand-in for the mobile ads SDK, which is not available here: global request settings. With
// no ad network no device gets test ads, so there is nothing to keep.
package com.google.android.gms.ads;

import java.util.List;

/** Settings for every ad request. */
public final class RequestConfiguration {

    private RequestConfiguration() {
    }

    /** Builds a {@link RequestConfiguration}. */
    public static final class Builder {

        /**
         * The ids are dropped here, while the real builder keeps them.
         */
        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
