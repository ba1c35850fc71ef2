/*
 * Animation listener that shows its view when the animation starts, so a view kept hidden until
 * then appears on the effect's first frame; end and repeat do nothing.
 */
package app.ads.effect;

import android.view.View;
import android.view.animation.Animation;

/** Makes the animated view visible when its effect starts. */
public class EffectListener implements Animation.AnimationListener {
    private final View view;

    public EffectListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
