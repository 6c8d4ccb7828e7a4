/*
 * Non-animated ad video view that fills its parent: both hierarchy calls go through inflateView,
 * which sets match-parent layout params for a FrameLayout or AbsListView parent, inflates the ad
 * layout into itself and binds the video container and controls. Touch listener calls are accepted
 * and do nothing. The inflated flag is set by inflation and cleared by release.
 */
package tv.melsadex.sdk.adContent.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import internal.ResourceIds;
import internal.TeadsLogger;
import internal.TouchListener;

public class SimpleAdContentVideoView extends AdContentVideoView {

    protected boolean inflated = false;

    public SimpleAdContentVideoView(Context context) {
        super(context);
    }

    @Override
    public void setViewHierarchy() {
        inflateView(false);
    }

    @Override
    public void setFullScreenViewHierarchy() {
        inflateView(true);
    }

    @Override public void setTouchListener(ViewGroup viewGroup, TouchListener touchListener) {

    }

    @Override public void clearTouchListener() {

    }

    private void inflateView(boolean fullscreen) {
        inflated = true;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The LayoutParams class must match the parent's type; under any other parent the current
        // params are kept and only a debug message is logged.
        if (getParent() instanceof FrameLayout) {
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (getParent() instanceof AbsListView) {
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            TeadsLogger.d("SimpleNativeVideoLayout", "Setting default LayoutParams for Melsadex View, cloud be that the parent view is not supported");
        }
        // Shown at once, since this view has no collapsed state.
        setVisibility(View.VISIBLE);
        setKeepScreenOn(true);
        if (fullscreen) {
            inflater.inflate(ResourceIds.get(getContext(), "layout", "melsadex_ad_fullscreen_view"), this);
        } else {
            inflater.inflate(ResourceIds.get(getContext(), "layout", "melsadex_ad_fullscreen_view"), this);
        }
        videoContainer = (FrameLayout) findViewById(ResourceIds.get
                (getContext(), "id", "melsadex_VideoContainerFrameLayout"));
        // In full screen the controls are looked up in the whole view; otherwise the search is
        // limited to videoContainer.
        if (fullscreen) {
            setControlViews(this);
        } else {
            setControlViews(videoContainer);
        }

        requestLayout();
    }

    @Override
    public void release() {
        super.release();
        // After release the view reads as not inflated until one of the hierarchy calls runs
        // again.
        inflated = false;
    }
}
