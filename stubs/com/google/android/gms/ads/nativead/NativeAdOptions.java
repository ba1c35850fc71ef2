// Stand-in for the mobile ads SDK, which is not available here: how native ads should be made.
// Blank ads have no media, so there is nothing to keep.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/** Settings for loading native ads. */
public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    /** Builds {@link NativeAdOptions}. */
    public static final class Builder {

        /**
         * Every setter of this builder drops its value, while the real builder keeps it.
         */
        public Builder setMediaAspectRatio(int ratio) {
            return this;
        }

        public Builder setRequestMultipleImages(boolean multiple) {
            return this;
        }

        public Builder setVideoOptions(VideoOptions options) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
