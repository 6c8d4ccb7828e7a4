/*
 * Builds an endless pulse that shrinks a view to 90% around its center and grows it back;
 * AdAnimationHelper applies it to the call-to-action button.
 */
package app.anim;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Scale animations for pulse animations.
 */
public class PulseAnimations {

    public static AnimationSet createPulse(final long duration) {
        Animation scale = createScale(0.90f, 1, duration);
        scale.setRepeatMode(Animation.REVERSE);
        // A repeat count of -1 is Animation.INFINITE, so with REVERSE the scale runs 0.90 to 1,
        // then 1 to 0.90, without end.
        scale.setRepeatCount(-1);
        scale.setInterpolator(new AccelerateInterpolator());

        // Passing false keeps the child's accelerate interpolator instead of the set's.
        AnimationSet pulseAnimation = new AnimationSet(false);
        pulseAnimation.addAnimation(scale);

        return pulseAnimation;
    }

    private static ScaleAnimation createScale(float start, float end, long duration) {
        ScaleAnimation scale = new ScaleAnimation(start, end, start, end,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        scale.setDuration(duration);
        scale.setFillAfter(true);

        return scale;
    }

}
