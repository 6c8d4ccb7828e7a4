/*
 * An ad content view that looks up the default display in initView, ignores touch listeners, and
 * moves between collapsed and expanded by passing heights to the parent's setHeight. Its setters
 * store the optimal container and media heights in parent fields, and setExpanded and setCollapsed
 * read them later, so those heights should be set before either call. A viewRestore flag goes into
 * the saved state and decides whether the saved currentHeight entry is kept.
 */
package tv.melsadex.sdk.publisher;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import tv.melsadex.log.Logger;
import tv.melsadex.sdk.adContainer.touch.callback.TouchCallback;
import tv.melsadex.sdk.adContent.views.AnimatedAdContentView;

public class MelsadexView extends AnimatedAdContentView {

    /**
     * Set by updateDisplay; null until initView has run.
     */
    protected Display display;
    private boolean viewRestore;

    public MelsadexView(Context context) {
        super(context);
    }

    public MelsadexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MelsadexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        updateDisplay();
    }

    /**
     * Update the field holding the default display
     */
    private void updateDisplay() {
        // The display comes from the WindowManager of this view's context.
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    @Override
    public void setTouchListener(ViewGroup viewContainer, TouchCallback touchCallback) {
        //no-op
    }

    @Override
    public FrameLayout getMediaContainer() {
        return super.getMediaContainer();
    }

    @Override
    public Float getRatio() {
        return super.getRatio();
    }

    @Override
    public void updateLayout(View child) {
        Logger.log("MelsadexView", "updateSize");
        super.updateLayout(child);
    }

    @Override
    public void setHeight(int containerHeight, int mediaContainerHeight) {
        super.setHeight(containerHeight, mediaContainerHeight);
    }

    /**
     * This value is the container height that setExpanded applies.
     */
    public int getContainerOptimalHeight() {
        return optimalHeight;
    }

    public void setContainerOptimalHeight(int optimalHeight) {
        this.optimalHeight = optimalHeight;
    }

    @Override
    public int getMediaContainerOptimalHeight() {
        return mediaContainerOptimalHeight;
    }

    /**
     * Sets the media container height that getMediaContainerOptimalHeight returns and that both
     * setExpanded and setCollapsed pass on.
     */
    public void setVideoContainerOptimalHeight(int optimalHeight) {
        this.mediaContainerOptimalHeight = optimalHeight;
    }

    public void setViewRestore(boolean viewRestore) {
        this.viewRestore = viewRestore;
    }

    @Override
    public void setCollapsed() {
        // Collapsing hides the view, lets the screen sleep and shrinks the container to height 1
        // while the media container keeps its optimal height.
        setVisibility(INVISIBLE);
        setKeepScreenOn(false);
        super.setHeight(1, mediaContainerOptimalHeight);
    }

    @Override
    public void setExpanded() {
        // Keeps the screen on while expanded, the opposite of setCollapsed.
        setKeepScreenOn(true);
        super.setHeight(optimalHeight, mediaContainerOptimalHeight);
    }

    @Override
    public void reset() {
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Only a Bundle carries the flag; any other Parcelable leaves viewRestore unchanged.
        if (state instanceof Bundle) {
            viewRestore = ((Bundle) state).getBoolean("restorableView");
        }
    }

    @Override
    protected Bundle getSaveInstanteStateBundle() {
        Bundle bundle = super.getSaveInstanteStateBundle();
        bundle.putBoolean("restorableView", viewRestore);
        // With restore off, the saved height is dropped, so a restored view gets no currentHeight
        // from this bundle.
        if (!viewRestore) {
            bundle.remove("currentHeight");
        }
        return bundle;
    }
}
