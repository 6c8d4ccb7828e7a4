/*
 * Configures the animated ad view when it is inflated from XML and routes its touches through a
 * proxy on an outside container. After inflation it finds its media container and registers its
 * own children as the control views. updateLayout always measures against the container given to
 * setContainerView. The first setTouchListener creates one TouchListenerProxy, later calls only
 * swap its callback, and clearViews releases it along with the container reference.
 */
package tv.melsadex.sdk.adContent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.melsadex.sdk.adContainer.adapter.touch.TouchListenerProxy;
import tv.melsadex.sdk.adContainer.adapter.touch.TouchCallback;
import tv.melsadex.utils.ResourceLookup;

public class AdapterAdContentView extends AnimatedAdContentView {
    protected ViewGroup containerView;
    protected TouchListenerProxy touchListener;

    public AdapterAdContentView(final Context context) {
        super(context);
    }

    public AdapterAdContentView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterAdContentView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs initView again once inflation is done.
        super.initView();

        this.setVisibility(View.VISIBLE);

        this.mediaContainer = (FrameLayout)findViewById(
                ResourceLookup.getIdentifier(getContext(), "id", "melsadex_VideoContainerFrameLayout")
        );

        // The controls are children of this view itself, so the view is passed as controlView.
        this.setControlViews(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void release(boolean fromDetached) {
        super.release(fromDetached);
        if (this.getAnimation() != null) {
            this.getAnimation().setAnimationListener(null);
            this.clearAnimation();
        }
    }

    @Override
    public void clearViews() {
        super.clearViews();
        this.containerView = null;
        if (this.touchListener != null) {
            this.touchListener.release();
            this.touchListener = null;
        }
    }

    public void setContainerView(final ViewGroup containerView) {
        this.containerView = containerView;
    }

    @Override
    public void updateLayout(View containerView) {
        // The argument is ignored in favour of the container from setContainerView; until one is
        // set, the base class skips the visible-area clamp.
        super.updateLayout(this.containerView);
    }

    @Override
    public void setTouchListener(final ViewGroup adapterContainer, final TouchCallback callback) {
        // A proxy is created only once: later calls replace just the callback, so a different
        // adapterContainer has no effect once a proxy exists.
        if (this.touchListener != null) {
            this.touchListener.setCallback(callback);
        }
        else {
            this.touchListener = new TouchListenerProxy(adapterContainer, callback);
        }
    }

    @Override
    public void clearTouchListener() {
        if (this.touchListener != null) {
            // clear keeps the proxy object, so setTouchListener can reuse it; only clearViews
            // releases it and nulls the field.
            this.touchListener.clear();
        }
    }

    @Override
    public void setExpanded() {
        // The media container is made visible before the superclass expands.
        this.mediaContainer.setVisibility(View.VISIBLE);
        super.setExpanded();
    }

    @Override
    protected boolean usesCompactLayout() {
        return true;
    }
}
