// Stand-in for the remote config SDK, which is not available here: fetch settings, held as given
// (nothing is ever fetched).
package com.google.firebase.remoteconfig;

/** Settings for fetching remote values. */
public final class FirebaseRemoteConfigSettings {
    private final long minimumFetchIntervalSeconds;

    private FirebaseRemoteConfigSettings(long minimumFetchIntervalSeconds) {
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    /** Builds {@link FirebaseRemoteConfigSettings}. */
    public static final class Builder {
        private long minimumFetchIntervalSeconds;

        /** Sets how long fetched values are kept before a new fetch. */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            minimumFetchIntervalSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(minimumFetchIntervalSeconds);
        }
    }
}
