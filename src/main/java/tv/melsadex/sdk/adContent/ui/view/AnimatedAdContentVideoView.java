/*
 * Adds expand and collapse behaviour to an ad video view: it inflates the shared ad layout into
 * itself, switches between a one-pixel collapsed height and the stored currentHeight, and runs 700
 * ms expand or collapse animations whose listeners come from the caller. Width and orientation
 * changes feed back into sizing: onSizeChanged notifies the layout listener when the width
 * changes, and onWidthChanged recomputes the portrait flag and size when the orientation changes.
 * Subclasses tune it through collapsedVisibility, shouldHideFrame and computeSize.
 */
package tv.melsadex.sdk.adContent.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import internal.ClearAnimationListener;
import internal.CollapseAnimation;
import internal.ExpandAnimation;
import internal.ResourceIds;
import internal.TeadsLogger;

public abstract class AnimatedAdContentVideoView extends AdContentVideoView {

    /**
     * Set by setViewHierarchy once the container and controls are bound, cleared by release, read
     * through isHierarchyReady.
     */
    protected boolean hierarchyReady = false;
    //let override by children
    protected int collapsedVisibility = INVISIBLE;

    /**
     * Last orientation handled by onWidthChanged; it starts at 0, so the first call proceeds
     * unless getOrientation returns 0.
     */
    private int lastState;
    /**
     * Last width handled by onSizeChanged, so changes that keep the width are ignored.
     */
    private int lastWidth;

    public AnimatedAdContentVideoView(Context context) {
        this(context, null);
    }

    public AnimatedAdContentVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedAdContentVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewHierarchy() {
        setVisibility(collapsedVisibility);
        setKeepScreenOn(true);
        // Inflating with this view as root attaches the layout's views as its children and returns
        // this view, so the lookups below search those new children.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(ResourceIds
                .get(getContext(), "layout", "melsadex_ad_view"), this);
        videoContainer = (FrameLayout) rootView.findViewById(ResourceIds.get
                (getContext(), "id", "melsadex_VideoContainerFrameLayout"));
        setControlViews(rootView);
        requestLayout();
        hierarchyReady = true;
    }

    public void setFullScreenViewHierarchy() {
        TeadsLogger.w("AnimatedNativeVideoLay", "setFullScreenViewHierarchy is not implemented for this layout");
    }


    @Override
    public void onWidthChanged() {
        super.onWidthChanged();
        // Only an orientation change is acted on; another width change in the same orientation
        // returns after the parent's handling.
        if (lastState == getOrientation()) {
            return;
        }
        lastState = getOrientation();
        boolean higher = (lastState == Configuration.ORIENTATION_LANDSCAPE);

        // Without a known ratio the new orientation is still recorded, but the portrait flag and
        // size are left as they were.
        if (ratio == null) {
            return;
        }

        // Example: ratio 0.75 sets portraitVideo true in landscape and false in portrait; ratio
        // 1.78 sets it false in either.
        if (ratio < 0.95f) {
            this.portraitVideo = higher;
        } else {
            this.portraitVideo = false;
        }

        // Subclasses that override computeSize replace this null with their own reference view.
        computeSize(null);

    }

    public void setCollapsed() {
        setVisibility(collapsedVisibility);
        setKeepScreenOn(false);
        // Height 1 rather than 0 marks the collapsed state; setRatio checks getHeight() > 1 to
        // tell an expanded view from a collapsed one.
        super.setHeight(1, currentWidth);
    }

    public void setExpanded() {
        setKeepScreenOn(true);
        setVisibility(View.VISIBLE);
        super.setHeight(currentHeight, currentWidth);
    }

    public void animateIn(Animation.AnimationListener animationListener) {

        setVisibility(View.VISIBLE);

        boolean shouldHideFrame = shouldHideFrame();
        if (shouldHideFrame) {
            // When shouldHideFrame is true the container starts invisible and the same flag is
            // handed to ExpandAnimation.
            videoContainer.setVisibility(View.INVISIBLE);
        } else {
            videoContainer.setVisibility(View.VISIBLE);
        }

        ExpandAnimation expandAnimation = new ExpandAnimation(this, shouldHideFrame);
        expandAnimation.setDuration(700L);
        expandAnimation.setAnimationListener(animationListener);
        startAnimation(expandAnimation);

        // The whole window is invalidated so surrounding views redraw while this one starts to
        // grow.
        View root = getRootView();
        if (root != null) {
            root.invalidate();
        }
    }


    public void animateOut(Animation.AnimationListener animationListener) {
        // Controls are hidden before the collapse starts so they do not show while the height
        // shrinks.
        setControlVisibility(INVISIBLE);

        CollapseAnimation collapseAnimation = new CollapseAnimation(this);
        collapseAnimation.setDuration(700L);
        collapseAnimation.setAnimationListener(animationListener);
        startAnimation(collapseAnimation);
    }

    // override this methods to enable view hiding when starting the in animation
    protected boolean shouldHideFrame() {
        return false;
    }

    // duration of the expand and collapse animations, in milliseconds
    public int getAnimationDuration() {
        // Matches the 700L passed to setDuration in animateIn and animateOut; the three values
        // have to change together.
        return 700;
    }

    @Override
    public void computeSize(View parentView) {
        super.computeSize(parentView);
    }

    @Override
    public void setRatio(float ratio) {
        super.setRatio(ratio);
        // call computeSize to update currentWidth and currentHeight according to new ratio and
        // currentWith
        computeSize(null);
        // update height if view is not collapsed on layout
        if (getAnimation() == null && getHeight() > 1) {
            setHeight(currentHeight, currentWidth);
        }
    }

    public boolean hasValidDimensions() {
        // A width of 0 passes but a height of 0 does not: 720x0 is invalid, 0x405 is valid.
        return currentWidth >= 0 && currentHeight > 0;
    }

    public boolean isHierarchyReady() {
        return hierarchyReady;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // only react when the width actually changed
        if (lastWidth == getWidth()) {
            return;
        }
        // Example: going from 1080x1 to 1080x608 does nothing, while going from 1080 to 720 wide
        // notifies layoutListener once.
        lastWidth = getWidth();
        if (layoutListener != null) {
            layoutListener.onLayoutChanged();
        }
    }

    @Override
    public void reset(boolean callLayoutListener) {
        super.reset(callLayoutListener);
        Animation a = getAnimation();
        if (null != a) {
            // The running animation is given a ClearAnimationListener for this view before it is
            // cleared, so any callback it still sends goes there instead of to the listener given
            // to animateIn or animateOut.
            getAnimation().setAnimationListener(new ClearAnimationListener(this));
            clearAnimation();
        }
    }

    @Override
    public void release() {
        super.release();
        // After release, isHierarchyReady reports false until setViewHierarchy runs again.
        hierarchyReady = false;
    }

}
