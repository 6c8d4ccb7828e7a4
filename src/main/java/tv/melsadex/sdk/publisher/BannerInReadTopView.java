/*
 * An in-read top ad view without animation: after inflation it sets heightFactor to 1.0, and its
 * expand and collapse call the listener's start and then end callbacks straight away, so callers
 * see both finish at once.
 */
package tv.melsadex.sdk.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

public class BannerInReadTopView extends InReadTopAdView{


    public BannerInReadTopView(Context context) {
        super(context);
    }

    public BannerInReadTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerInReadTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Assigned after super.onFinishInflate returns, so this value replaces any set during the
        // parent's inflation step.
        heightFactor = 1.0;
    }

    @Override
    public void expand(Animation.AnimationListener listener) {

        //no animation for expand
        listener.onAnimationStart(null);
        listener.onAnimationEnd(null);

    }

    @Override
    public void collapse(Animation.AnimationListener listener) {

        //no animation for collapse
        listener.onAnimationStart(null);
        listener.onAnimationEnd(null);

    }

}
