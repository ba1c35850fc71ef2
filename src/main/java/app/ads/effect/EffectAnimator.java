/*
 * Builds and starts a one-shot ScaleAnimation from a chain of setters. with returns a fresh
 * animator holding a default config, the setters each return that same instance, and start reads
 * them all. With the default config the scale runs from 1 to 1, so a visible effect needs
 * setConfig.
 */
package app.ads.effect;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import app.ads.effect.config.EffectConfig;

/** Plays a decelerating scale effect on a view (the splash icon's zoom). */
public final class EffectAnimator {
    private float factor = 1f;
    private EffectConfig config = new EffectConfig.Builder().build();
    private EffectListener listener;

    private EffectAnimator() {
    }

    /** Starts a new effect; the animation itself needs nothing from the context. */
    public static EffectAnimator with(Context context) {
        return new EffectAnimator();
    }

    /** Deceleration factor; 1 is the plain ease-out, higher values slow down more at the end. */
    public EffectAnimator setFactor(float factor) {
        this.factor = factor;
        return this;
    }

    public EffectAnimator setConfig(EffectConfig config) {
        this.config = config;
        return this;
    }

    public EffectAnimator setListener(EffectListener listener) {
        this.listener = listener;
        return this;
    }

    /** Scales view from the config's start to its end scale about the config's pivot. */
    public void start(View view) {
        // Both axes use the same from and to scale, so the view grows or shrinks evenly; ABSOLUTE
        // makes the pivot a pixel offset rather than a fraction of the view.
        ScaleAnimation animation = new ScaleAnimation(
                config.getFromScale(), config.getToScale(),
                config.getFromScale(), config.getToScale(),
                Animation.ABSOLUTE, config.getPivotX(),
                Animation.ABSOLUTE, config.getPivotY());
        animation.setDuration(config.getDuration());
        // The interpolator maps time t to 1 - (1 - t)^(2 * factor); at factor 1 and halfway
        // through, the scale is 75% of the way to its end.
        animation.setInterpolator(new DecelerateInterpolator(factor));
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        view.startAnimation(animation);
    }
}
