/*
 * Animated ad video view placed into scrolling content: attachToParent puts it at the top of a
 * ScrollView's content or adds it to another parent, and in both cases records the ScrollView that
 * computeSize then sizes against. attachToParent therefore has to run before any sizing. Touch
 * handling uses one reusable TouchHandler that is refreshed whenever the view's size changes.
 */
package tv.melsadex.sdk.adContent.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import internal.ScrollViewAnimationListener;
import internal.TouchHandler;
import internal.TouchListener;

public class ScrollViewAdContentVideoView extends AnimatedAdContentVideoView {

    /**
     * Set by attachToParent: the parent itself when that is a ScrollView, otherwise the
     * scrollViewParent argument.
     */
    protected ScrollView scrollView;

    protected int lastState2;
    protected TouchHandler touchHandler;

    public ScrollViewAdContentVideoView(Context context) {
        super(context);
    }


    @Override
    public void release() {
        super.release();
    }

    public void attachToParent(ViewGroup parent, ScrollView scrollViewParent) {
        // init runs before this view is added to any parent.
        super.init();

        // A ScrollView may hold only one direct child, so this view and the existing children are
        // wrapped in a vertical LinearLayout with this view first.
        if (parent instanceof ScrollView) {
            LinearLayout mainContainer = new LinearLayout(parent.getContext());
            mainContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mainContainer.setOrientation(LinearLayout.VERTICAL);
            mainContainer.addView(this);

            for (int i = 0; i < parent.getChildCount(); i++) {
                View v = parent.getChildAt(i);
                parent.removeView(v);
                mainContainer.addView(v);
            }

            parent.removeAllViews();
            parent.addView(mainContainer);
            scrollView = (ScrollView) parent;
        } else {
            // Otherwise the parent is set to full width and wrap-content height so it grows with
            // this view; its LayoutParams must already be set.
            parent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            parent.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            parent.addView(this);
            parent.requestLayout();
            scrollView = scrollViewParent;
        }

    }

    @Override
    public void computeSize(View view) {
        super.computeSize(scrollView);
    }

    @Override
    public void onWidthChanged() {
        super.onWidthChanged();
        // Orientation is tracked in its own field because the parent's lastState is private.
        if (lastState2 == getOrientation()) {
            return;
        }
        lastState2 = getOrientation();
    }

    @Override
    public void setTouchListener(ViewGroup viewGroup, TouchListener touchListener) {
        if (touchHandler != null) {
            touchHandler.setListener(touchListener);
        } else {
            touchHandler = new TouchHandler(viewGroup, touchListener);
        }
    }

    @Override
    public void clearTouchListener() {
        if (touchHandler != null) {
            touchHandler.clear();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // After the parent's width check, the touch handler is refreshed on every size change,
        // including height-only ones.
        if (touchHandler != null) {
            touchHandler.refresh();
        }
    }

    @Override
    public void reset(boolean callLayoutListener) {
        super.reset(callLayoutListener);
        Animation a = getAnimation();
        if (null != a) {
            // Like the parent reset, but the animation that is still attached is given a
            // ScrollViewAnimationListener for this view before it is cleared.
            getAnimation().setAnimationListener(new ScrollViewAnimationListener(this));
            clearAnimation();
        }
    }
}
