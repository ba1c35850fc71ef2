// Stand-in for the mobile ads SDK, which is not available here: video settings. Blank ads have
// no video, so there is nothing to keep.
package com.google.android.gms.ads;

/** How video in an ad should play. */
public final class VideoOptions {

    private VideoOptions() {
    }

    /** Builds {@link VideoOptions}. */
    public static final class Builder {

        /**
         * The value is dropped here, while the real builder keeps it.
         */
        public Builder setStartMuted(boolean muted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
