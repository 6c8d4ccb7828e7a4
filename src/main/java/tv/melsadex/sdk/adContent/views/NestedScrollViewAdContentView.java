/*
 * Hosts the animated ad view in a NestedScrollView, or in another container paired with one, and
 * passes that scroll view as the constraint to every layout computation. attachToNestedScrollView
 * sets the scroll view: it either wraps the scroll view's content in a vertical LinearLayout with
 * the ad view on top, or appends the ad view to the given parent. Until it runs, scrollView is
 * null and updateLayout passes null. A TouchListenerProxy is built on the first setTouchListener
 * call, attached on request, and repositioned after each size change.
 */
package tv.melsadex.sdk.adContent.views;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tv.melsadex.sdk.adContainer.interaction.touch.TouchCallback;
import tv.melsadex.sdk.adContainer.interaction.touch.TouchListenerProxy;

public class NestedScrollViewAdContentView extends AnimatedAdContentView
{
    public static final String TAG = NestedScrollViewAdContentView.class.getSimpleName();

    public NestedScrollViewAdContentView(Context context)
    {
        super(context);
    }

    /************
     * Attachment
     ************/

    protected NestedScrollView scrollView;

    public void attachToNestedScrollView(ViewGroup parent, NestedScrollView scrollView)
    {
        super.initView();
        if (parent instanceof NestedScrollView)
        {
            // A NestedScrollView hosts only one direct child, so the ad view and the existing
            // content are grouped in a single vertical LinearLayout with the ad view first.
            LinearLayout layout = new LinearLayout(parent.getContext());
            layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(this);
            for (int i = 0; i < parent.getChildCount(); i++) //Move the inner content
            {
                View child = parent.getChildAt(i);
                // Each child is removed from the scroll view before it is added to the new layout,
                // because a view can have only one parent.
                parent.removeView(child);
                layout.addView(child);
            }
            // Empties the scroll view so that the wrapper becomes its only child.
            parent.removeAllViews();
            parent.addView(layout); //Add the layout (content + ad view)
            this.scrollView = (NestedScrollView) parent;
        } else
        {
            // Any other parent is set to wrap its content at full width and gets the ad view after
            // its existing children; the scroll view argument then serves only as the layout
            // constraint.
            parent.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            parent.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            parent.addView(this);
            parent.requestLayout();
            this.scrollView = scrollView;
        }
    }

    /**
     * Perform a singular update of the layout, always constrained by the scroll view
     */
    @Override
    public void updateLayout(View constraints)
    {
        super.updateLayout(scrollView);
    }


    /**
     * Kept apart from the base class's private orientation tracking, which still runs inside
     * super.onSizeChanged2.
     */
    private int orientation;

    /**
     * Perform a singular update of the layout according to provided ratio and constraints
     */
    @Override
    public void onSizeChanged2()
    {
        super.onSizeChanged2();
        if (orientation != getOrientation())
        {
            orientation = getOrientation();

        }
    }

    protected TouchListenerProxy touchHandler;

    @Override
    public void setTouchListener(ViewGroup touchSurface, TouchCallback callback)
    {
        // Later calls only swap the callback; the touch surface given on the first call stays in
        // use.
        if (touchHandler != null)
        {
            touchHandler.setCallback(callback);
        } else
        {
            touchHandler = new TouchListenerProxy(touchSurface, callback);
        }
    }

    @Override
    public void attachTouchListener()
    {
        if (touchHandler != null)
        {
            touchHandler.attach();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The base class reports width changes to layoutListener first, and then the proxy updates
        // its position for the new size.
        super.onSizeChanged(w, h, oldw, oldh);
        if (touchHandler != null)
        {
            touchHandler.updatePosition();
        }
    }

    @Override
    public void release(boolean unbindView)
    {
        super.release(unbindView);
        // As in the base release, a running animation is made to end in the collapsed state,
        // replacing the caller's listener.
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
}
