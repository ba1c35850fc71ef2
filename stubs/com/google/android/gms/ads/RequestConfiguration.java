// Stand-in for the mobile ads SDK, which is not available here: global request settings, held
// as given.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/** Settings for every ad request, such as the devices that get test ads. */
public final class RequestConfiguration {
    private final List<String> testDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    /** Builds a {@link RequestConfiguration}. */
    public static final class Builder {
        private final List<String> testDeviceIds = new ArrayList<>();

        /** Sets the ids of the devices that should get test ads. */
        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds.clear();
            testDeviceIds.addAll(ids);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(new ArrayList<>(testDeviceIds));
        }
    }
}
