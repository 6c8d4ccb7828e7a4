/*
 * Builds a one-shot zoom-out that starts a view at 115% and settles at 100%, pivoting on one of
 * nine points chosen at random. The pivot comes from pivotX and pivotY.
 */
package app.anim;

import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import java.util.Random;

/**
 * Scale animations for ads.
 */
public class ScaleAnimations {
    public static AnimationSet createRandomScale(final long duration) {
        // Anchors 0 to 8 index a 3x3 grid row by row: 0 is top-left, 4 the center, 8 bottom-right.
        final int anchor = new Random().nextInt(9);
        return createScaleSet(anchor, 1.15F, 1.0F, duration);
    }

    private static ScaleAnimation createScale(final int anchor, float start, float end, long duration) {
        ScaleAnimation scale = new ScaleAnimation(start, end, start, end,
                ScaleAnimation.RELATIVE_TO_SELF, pivotX(anchor),
                ScaleAnimation.RELATIVE_TO_SELF, pivotY(anchor));
        scale.setInterpolator(new DecelerateInterpolator());
        scale.setDuration(duration);
        scale.setFillAfter(true);
        return scale;
    }

    /**
     * Column of the anchor: 0, 3 and 6 pivot near the left edge, 2, 5 and 8 near the right, the
     * rest at center; anchor 5 gives x 0.95 and y 0.5, the middle of the right edge.
     */
    private static float pivotX(final int anchor) {
        float anchorX;

        switch (anchor) {
            case 0:
            case 3:
            case 6:
                anchorX = 0.05f;
                break;
            case 2:
            case 5:
            case 8:
                anchorX = 0.95f;
                break;
            default:
                anchorX = 0.5f;
        }

        return anchorX;
    }

    /**
     * Row of the anchor: 0 to 2 pivot near the top, 6 to 8 near the bottom, and 3 to 5 at
     * mid-height.
     */
    private static float pivotY(final int anchor) {
        float anchorY;

        switch (anchor) {
            case 0:
            case 1:
            case 2:
                anchorY = 0.05f;
                break;
            case 6:
            case 7:
            case 8:
                anchorY = 0.95f;
                break;
            default:
                anchorY = 0.5f;
        }

        return anchorY;
    }

    private static AnimationSet createScaleSet(final int anchor, float start, float end, long duration) {
        AnimationSet scaleSet = new AnimationSet(true);
        scaleSet.addAnimation(createScale(anchor, start, end, duration));
        scaleSet.setFillAfter(true);

        return scaleSet;
    }
}
