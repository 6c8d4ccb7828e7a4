/*
 * Adds an animated expand and collapse to the ad content view by changing its layout height
 * between 1 pixel and optimalHeight. bindAdData reads the expand and collapse durations, given in
 * seconds, from the ad settings and stores them in milliseconds. setViewHierarchy inflates the ad
 * layout and marks the hierarchy ready, and clearViews clears that flag. expand and collapse each
 * build an Animation that rewrites the height on every frame and post its start to the main
 * looper, while setExpanded and setCollapsed jump straight to the end states. Orientation changes
 * recompute the layout, and width changes notify layoutListener.
 */
package tv.melsadex.sdk.adContent.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import tv.melsadex.adserver.adData.AdData;
import tv.melsadex.logging.Logger;
import tv.melsadex.utils.ResourceLookup;

public abstract class AnimatedAdContentView extends AdContentView
{


    /**
     * Duration of the expand animation in milliseconds
     */
    protected int expandDuration = 1;

    /**
     * Duration of the collapse animation in milliseconds
     */
    protected int collapseDuration = 500;

    /**
     * Set to true once setViewHierarchy has inflated the layout and looked up the media container;
     * clearViews sets it back to false, and isHierarchyReady reports it.
     */
    protected boolean hierarchyReady = false;

    /**
     * Visibility used by setViewHierarchy and setCollapsed for the hidden state; a subclass may
     * set VISIBLE so that the collapsed view stays shown at 1 pixel.
     */
    protected int hiddenVisibility = View.INVISIBLE;

    public AnimatedAdContentView(Context context)
    {
        this(context, null);
    }

    public AnimatedAdContentView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AnimatedAdContentView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindAdData(AdData data)
    {
        super.bindAdData(data);
        if (data != null
                && data.getSettings() != null
                && data.getSettings().getAnimationDurations() != null)
        {
            // Settings hold seconds, so 0.75 becomes 750 ms and any fraction of a millisecond is
            // dropped by the cast; the setters ignore negative results and turn 0 into 1.
            setExpandDuration((int) (1000 * data.getSettings().getAnimationDurations().mExpand));
            setCollapseDuration((int) (1000 * data.getSettings().getAnimationDurations().mCollapse));
        }
    }

    /**
     * Instantiate the view hierarchy
     */
    public void setViewHierarchy()
    {
        setVisibility(hiddenVisibility);
        setKeepScreenOn(true);
        // With this view as the root, the layout's children are added to this view and the root is
        // returned; the layout and the id are looked up by name at runtime.
        ViewGroup v = (ViewGroup) LayoutInflater.from(getContext()).inflate(ResourceLookup.getIdentifier(getContext(), "layout", "melsadex_ad_view"), this);
        mediaContainer = (FrameLayout) v.findViewById(ResourceLookup.getIdentifier(getContext(), "id", "melsadex_VideoContainerFrameLayout"));
        setControlViews(v);
        requestLayout();
        hierarchyReady = true;
    }

    @Override
    public void setFullScreenViewHierarchy()
    {
        Logger.e("AnimatedNativeVideoLay", "setFullScreenViewHierarchy is not implemented for this layout");
    }

    /**
     * Orientation seen at the previous call; it starts at 0, so the first call whose
     * getOrientation() is non-zero counts as a change.
     */
    private int lastOrientation;

    /**
     * Perform a singular update of the layout according to provided ratio and constraints
     */
    @Override
    public void onSizeChanged2()
    {
        super.onSizeChanged2();
        if (lastOrientation != getOrientation())
        {
            lastOrientation = getOrientation();
            boolean compact = lastOrientation == Configuration.ORIENTATION_LANDSCAPE;
            //If a ratio value is already defined, just call a new optimal size computation
            if (ratio != null)
            {
                // True only in landscape with a ratio below 0.95: ratio 0.8 in landscape gives
                // true, while ratio 1.2, or any ratio in portrait, gives false.
                lowRatio = ratio < 0.95f && compact;
                updateLayout(null);
            }
        }
    }

    /**
     * Directly set the state to collapsed
     */
    public void setCollapsed()
    {
        setVisibility(hiddenVisibility);
        setKeepScreenOn(false);
        // Shrinks to 1 pixel rather than 0, the same floor that both animations use.
        super.setHeight(1, mediaContainerOptimalHeight);
    }

    /**
     * Directly set the state to expanded
     */
    public void setExpanded()
    {
        setKeepScreenOn(true);
        setVisibility(VISIBLE);
        super.setHeight(optimalHeight, mediaContainerOptimalHeight);
    }

    public void expand(final Animation.AnimationListener animationListener)
    {
        setVisibility(VISIBLE);
        // In the compact layout the media container stays hidden until the first animation frame
        // shows it again.
        final boolean compact = usesCompactLayout();
        if (compact)
        {
            mediaContainer.setVisibility(INVISIBLE);
        } else
        {
            mediaContainer.setVisibility(VISIBLE);
        }
        final Animation animation = new Animation()
        {
            int height = 1;

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // Height grows linearly, so optimalHeight 400 at time 0.25 gives 100; the frame at
                // time 0 gives 0, which is raised to 1.
                height = (int) (optimalHeight * interpolatedTime);
                if (height <= 0)
                {
                    height = 1;
                }
                getLayoutParams().height = height;
                if (compact)
                {
                    // isShown also checks the ancestors, so this may run on several frames until
                    // the whole parent chain is visible.
                    if (!mediaContainer.isShown())
                    {
                        mediaContainer.setVisibility(VISIBLE);
                    }
                }
                requestLayout();
            }

            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };
        animation.setDuration(expandDuration);
        animation.setAnimationListener(animationListener);
        // The start is posted to the main looper, so the animation begins on a later pass of the
        // main thread rather than inside this call.
        new Handler(getContext().getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                startAnimation(animation);
            }
        });
        View rootView = getRootView();
        if (rootView != null)
        {
            rootView.invalidate();
        }
    }

    /**
     * Call this method to start the collapse animation
     *
     * @param animationListener listener executed on animation end
     */
    public void collapse(Animation.AnimationListener animationListener)
    {
        // The controls are hidden before the animation starts, not when it ends.
        setControlVisibility(INVISIBLE);
        final Animation animation = new Animation()
        {
            int height = 1;

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // Height shrinks from optimalHeight, so 400 at time 0.25 gives 300; at time 1 the
                // result 0 is raised to 1.
                height = optimalHeight - ((int) (optimalHeight * interpolatedTime));
                if (height <= 0)
                {
                    height = 1;
                }
                // On the last frame the height is set without requestLayout, and the media
                // container is hidden if it exists.
                if (interpolatedTime == 1)
                {
                    getLayoutParams().height = height;
                    if(mediaContainer != null){
                        mediaContainer.setVisibility(INVISIBLE);
                    }
                } else
                {
                    getLayoutParams().height = height;
                    requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };
        animation.setDuration(collapseDuration);
        animation.setAnimationListener(animationListener);
        new Handler(getContext().getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                startAnimation(animation);
            }
        });
    }

    /**
     * Subclasses return true to keep the media container hidden until expand's first frame.
     */
    protected boolean usesCompactLayout()
    {
        return false;
    }

    @Override
    public void updateLayout(View constraints)
    {
        super.updateLayout(constraints);
    }

    @Override
    public void setRatio(float ratio)
    {
        super.setRatio(ratio);
        updateLayout(null);

        // When no animation is running and the view is taller than 1 pixel, the new size is
        // applied at once; a collapsed view stays at 1 pixel.
        if (getAnimation() == null)
        {
            if (getHeight() > 1)
            {
                setHeight(optimalHeight, mediaContainerOptimalHeight);
            }
        }

    }

    public boolean isSizeValid()
    {
        // mediaContainerOptimalHeight may be 0, but optimalHeight must be positive.
        return mediaContainerOptimalHeight >= 0 && optimalHeight > 0;
    }

    public boolean isHierarchyReady()
    {
        return hierarchyReady;
    }

    private int lastWidth;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Only width changes reach layoutListener; a change in height alone, such as one caused by
        // the animations, does not.
        if (lastWidth != getWidth())
        {
            lastWidth = getWidth();
            if (layoutListener != null)
            {
                layoutListener.onLayoutChanged();
            }
        }
    }

    @Override
    public void release(boolean unbindView)
    {
        super.release(unbindView);
        // A running animation gets a listener that forces the collapsed state when it ends,
        // replacing the caller's listener, and is then cleared.
        if (getAnimation() != null)
        {
            getAnimation().setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    //  Empty implementation
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    setCollapsed();
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                    //  Empty implementation
                }
            });
            clearAnimation();
        }
    }

    @Override
    public void clearViews()
    {
        super.clearViews();
        hierarchyReady = false;
    }

    private void setExpandDuration(int animationDuration)
    {
        // Negative values are ignored and 0 becomes 1, so a duration stored here is at least 1 ms.
        if (animationDuration >= 0)
        {
            expandDuration = animationDuration;
            expandDuration = expandDuration == 0 ? 1 : expandDuration;
        }
    }


    public int getExpandDuration()
    {
        return expandDuration;
    }


    private void setCollapseDuration(int collapseDuration)
    {
        if (collapseDuration >= 0)
        {
            this.collapseDuration = collapseDuration;
            this.collapseDuration = this.collapseDuration == 0 ? 1 : this.collapseDuration;
        }
    }

    public int getCollapseDuration()
    {
        return collapseDuration;
    }

}
