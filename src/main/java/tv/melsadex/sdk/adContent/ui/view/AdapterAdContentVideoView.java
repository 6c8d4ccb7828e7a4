/*
 * Ad video view meant to be declared in XML: after inflation it binds its video container and
 * controls from its own inflated children instead of inflating a layout. Every size computation is
 * forwarded with containerView, whatever argument is passed, so setContainerView should be called
 * before sizing. Touch input goes through one TouchHandler, created on first use, whose listener
 * later calls replace.
 */
package tv.melsadex.sdk.adContent.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import internal.ResourceIds;
import internal.TouchHandler;
import internal.TouchListener;

public class AdapterAdContentVideoView extends AnimatedAdContentVideoView {
    protected ViewGroup containerView;
    protected TouchHandler touchHandler;

    public AdapterAdContentVideoView(Context context) {
        super(context);
    }

    public AdapterAdContentVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterAdContentVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs init() here, then binds videoContainer and controls from the children already
        // inflated from XML instead of inflating melsadex_ad_view.
        super.init();

        setVisibility(VISIBLE);
        videoContainer = (FrameLayout) findViewById(ResourceIds.get(getContext(), "id", "melsadex_VideoContainerFrameLayout"));
        setControlViews(this);
    }

    @Override
    public void reset(boolean callLayoutListener) {
        super.reset(callLayoutListener);

        // Runs after the parent reset; if an animation is still attached, its listener is dropped
        // rather than replaced before the animation is cleared.
        if (getAnimation() != null) {
            getAnimation().setAnimationListener(null);
            clearAnimation();
        }
    }

    @Override
    public void release() {
        // Only these two references are cleared, so calls that use videoContainer, such as
        // setExpanded, need it bound again first.
        layoutListener = null;
        videoContainer = null;
    }


    public void setContainerView(ViewGroup containerView) {
        this.containerView = containerView;
    }

    @Override
    public void computeSize(View view) {
        // The passed view is ignored; containerView, which is null until setContainerView is
        // called, is what the parent sizes against.
        super.computeSize(containerView);
    }

    @Override
    public void setTouchListener(ViewGroup viewGroup, TouchListener touchListener) {
        // The first call creates the handler for the given group; later calls only swap its
        // listener, and their viewGroup argument is not used.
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

    public void setExpanded() {
        // animateIn hides the container here because shouldHideFrame returns true, so it is shown
        // again before the parent restores visibility, keep-screen-on and the stored height.
        videoContainer.setVisibility(View.VISIBLE);
        super.setExpanded();

    }

    /**
     * Returning true makes animateIn hide videoContainer when the expand starts and passes true to
     * ExpandAnimation.
     */
    protected boolean shouldHideFrame() {
        return true;
    }


}
