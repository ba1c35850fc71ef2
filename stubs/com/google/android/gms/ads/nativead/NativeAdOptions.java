// Stand-in for the mobile ads SDK, which is not available here: how native ads should be made,
// held as given (blank ads have no media).
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/** Settings for loading native ads. */
public final class NativeAdOptions {
    private final int mediaAspectRatio;
    private final boolean requestMultipleImages;
    private final VideoOptions videoOptions;

    private NativeAdOptions(int mediaAspectRatio, boolean requestMultipleImages,
                            VideoOptions videoOptions) {
        this.mediaAspectRatio = mediaAspectRatio;
        this.requestMultipleImages = requestMultipleImages;
        this.videoOptions = videoOptions;
    }

    /** Builds {@link NativeAdOptions}. */
    public static final class Builder {
        private int mediaAspectRatio;
        private boolean requestMultipleImages;
        private VideoOptions videoOptions;

        /** Sets the preferred shape of the ad's media. */
        public Builder setMediaAspectRatio(int ratio) {
            mediaAspectRatio = ratio;
            return this;
        }

        /** Sets whether the ad may bring more than one image. */
        public Builder setRequestMultipleImages(boolean multiple) {
            requestMultipleImages = multiple;
            return this;
        }

        /** Sets how the ad's video plays. */
        public Builder setVideoOptions(VideoOptions options) {
            videoOptions = options;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(mediaAspectRatio, requestMultipleImages, videoOptions);
        }
    }
}
