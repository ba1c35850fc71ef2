// Stand-in for the remote config SDK, which is not available here: fetch settings. Nothing is
// ever fetched, so there is nothing to keep.
package com.google.firebase.remoteconfig;

/** Settings for fetching remote values. */
public final class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    /** Builds {@link FirebaseRemoteConfigSettings}. */
    public static final class Builder {

        /**
         * The interval is dropped here, while the real builder keeps it.
         */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
