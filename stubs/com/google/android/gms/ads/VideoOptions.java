// Stand-in for the mobile ads SDK, which is not available here: video settings, held as given
// (blank ads have no video).
package com.google.android.gms.ads;

/** How video in an ad should play. */
public final class VideoOptions {
    private final boolean startMuted;

    private VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    /** Builds {@link VideoOptions}. */
    public static final class Builder {
        private boolean startMuted = true;

        /** Sets whether video starts without sound. */
        public Builder setStartMuted(boolean muted) {
            startMuted = muted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
