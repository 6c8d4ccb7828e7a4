/*
 * Provides a content view without animation whose full-screen hierarchy fills its parent, and
 * leaves touch handling empty. setFullScreenViewHierarchy inflates the full-screen layout into
 * this view, binds the controls to the whole view, and sets the fullscreen flag, which clearViews
 * resets.
 */
package tv.melsadex.sdk.adContent.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import tv.melsadex.logging.Logger;
import tv.melsadex.sdk.adContainer.interaction.touch.TouchCallback;
import tv.melsadex.utils.ResourceLookup;

/**
 * Simple implementation of the ad content view enabling full screen mode
 */
public class SimpleAdContentView extends AdContentView
{

    public SimpleAdContentView(Context context)
    {
        super(context);
    }

    @Override
    public void setFullScreenViewHierarchy()
    {
        inflateFullscreenView(true);
    }

    @Override
    public void setTouchListener(ViewGroup touchSurface, TouchCallback callback)
    {
        // Intentionally empty
    }

    @Override
    public void attachTouchListener()
    {
        // Intentionally empty
    }


    /**
     * True from the time the full-screen layout is inflated until clearViews runs.
     */
    protected boolean fullscreen = false;

    /**
     * Inflate the fullscreen view
     *
     * @param removeSmall true to bind the controls to the whole view, false to bind them to the media container
     */
    private void inflateFullscreenView(boolean removeSmall)
    {
        fullscreen = true;

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Match-parent params are built for the parent's own type; any other parent keeps the
        // current layout params, and only a warning is logged.
        if (getParent() instanceof FrameLayout)
        {
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (getParent() instanceof AbsListView)
        {
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else
        {
            Logger.warn("SimpleNativeVideoLayout", "Setting default LayoutParams for Melsadex View, cloud be that the parent view is not supported");
        }

        setVisibility(View.VISIBLE);
        setKeepScreenOn(true);

        inflater.inflate(ResourceLookup.getIdentifier(getContext(), "layout", "melsadex_ad_fullscreen_view"), this);
        // findViewById searches this view's children, including those just inflated into it.
        mediaContainer = (FrameLayout) findViewById(ResourceLookup.getIdentifier(getContext(), "id", "melsadex_VideoContainerFrameLayout"));
        // setFullScreenViewHierarchy always passes true, so in practice the controls bind to the
        // whole view.
        if (removeSmall)
        {
            setControlViews(this);
        } else
        {
            setControlViews(mediaContainer);
        }
        requestLayout();
    }

    @Override
    public void clearViews()
    {
        super.clearViews();
        fullscreen = false;
    }
}
