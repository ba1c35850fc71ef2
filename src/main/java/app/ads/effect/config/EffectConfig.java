/*
 * Holds the fixed values one scale effect runs with, and is made only through Builder. Each build
 * copies the builder's current values into a new immutable config, so a builder can be changed and
 * built again without touching configs already made. EffectAnimator reads the five getters when it
 * starts.
 */
package app.ads.effect.config;

/** Settings of an EffectAnimator scale effect: duration, scale range and pivot in pixels. */
public final class EffectConfig {
    private final long duration;
    private final float fromScale;
    private final float toScale;
    private final float pivotX;
    private final float pivotY;

    private EffectConfig(Builder builder) {
        duration = builder.duration;
        fromScale = builder.fromScale;
        toScale = builder.toScale;
        pivotX = builder.pivotX;
        pivotY = builder.pivotY;
    }

    public long getDuration() {
        return duration;
    }

    public float getFromScale() {
        return fromScale;
    }

    public float getToScale() {
        return toScale;
    }

    /** Pivot x in pixels from the view's left edge. */
    public float getPivotX() {
        return pivotX;
    }

    /** Pivot y in pixels from the view's top edge. */
    public float getPivotY() {
        return pivotY;
    }

    /** Builds an EffectConfig; by default 300 ms at scale 1 about the top-left corner. */
    public static final class Builder {
        private long duration = 300L;
        private float fromScale = 1f;
        private float toScale = 1f;
        private float pivotX;
        private float pivotY;

        /**
         * Milliseconds, passed straight to the animation's setDuration.
         */
        public Builder setDuration(long durationMs) {
            this.duration = durationMs;
            return this;
        }

        /**
         * Applied to both axes, where 1 is the view's own size; for example, 0.5 to 1 grows the
         * view from half size.
         */
        public Builder setScaleRange(float from, float to) {
            this.fromScale = from;
            this.toScale = to;
            return this;
        }

        /** Pivot in pixels from the view's top-left corner. */
        public Builder setPivot(float x, float y) {
            // Used as an absolute pivot, so (width / 2, height / 2) of the view scales it about
            // its centre.
            this.pivotX = x;
            this.pivotY = y;
            return this;
        }

        public EffectConfig build() {
            return new EffectConfig(this);
        }
    }
}
