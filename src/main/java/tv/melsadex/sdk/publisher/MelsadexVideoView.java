/*
 * Extends an animated ad video view so that its video container collapses to a height of 1 and
 * expands back to a stored height, with the screen kept on only while expanded. Heights arrive
 * through the setters, and setExpanded and setCollapsed apply them. A restorable flag is saved
 * with the view state and decides whether the stored height survives a restore.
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

import internal.AdTouchListener;
import internal.TeadsLogger;

import tv.melsadex.sdk.adContent.ui.view.AnimatedAdContentVideoView;

public class MelsadexVideoView extends AnimatedAdContentVideoView
{
    private boolean restorable;
    /**
     * Set from the window manager's default display by init(); it stays null until init runs.
     */
    protected Display display;

    public MelsadexVideoView(final Context context) {
        super(context);
    }

    public MelsadexVideoView(final Context context, final AttributeSet set) {
        super(context, set);
    }

    public MelsadexVideoView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
    }

    private void updateDisplay() {
        this.display = ((WindowManager)this.getContext().getSystemService("window")).getDefaultDisplay();
    }

    @Override
    public void init() {
        this.updateDisplay();
    }

    @Override
    public FrameLayout getVideoContainer() {
        return super.getVideoContainer();
    }

    @Override
    public Float getRatio() {
        return super.getRatio();
    }

    /**
     * The empty body means this view attaches no touch listener to the given group.
     */
    @Override
    public void setTouchListener(final ViewGroup viewGroup, final AdTouchListener listener) {
    }

    @Override
    public void computeSize(final View view) {
        TeadsLogger.log("MelsadexVideoView", "updateSize");
        super.computeSize(view);
    }

    @Override
    public void setHeight(final int n, final int n2) {
        super.setHeight(n, n2);
    }

    /**
     * This writes currentHeight, not the optimal height, and setExpanded later applies it.
     */
    public void setContainerOptimalHeight(final int currentHeight) {
        this.currentHeight = currentHeight;
    }

    @Override
    public int getContainerHeight() {
        // Reports the optimal height, not the height currently applied.
        return this.videoContainerOptimalHeight;
    }

    public void setVideoContainerOptimalHeight(final int videoContainerOptimalHeight) {
        this.videoContainerOptimalHeight = videoContainerOptimalHeight;
    }

    public void setViewRestore(final boolean restorable) {
        this.restorable = restorable;
    }

    @Override
    public void reset() {
    }

    @Override
    public void setCollapsed() {
        // 4 is View.INVISIBLE, which still keeps a layout slot, so the height is also shrunk to 1
        // below.
        this.setVisibility(4);
        this.setKeepScreenOn(false);
        super.setHeight(1, this.videoContainerOptimalHeight);
    }

    @Override
    public void setExpanded() {
        this.setKeepScreenOn(true);
        super.setHeight(this.currentHeight, this.videoContainerOptimalHeight);
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        super.onRestoreInstanceState(state);
        if (state instanceof Bundle) {
            // Non-Bundle state leaves the flag at its current value.
            this.restorable = ((Bundle) state).getBoolean("restorableView");
        }
    }

    @Override
    protected Bundle saveState() {
        final Bundle saveState = super.saveState();
        saveState.putBoolean("restorableView", this.restorable);
        // A non-restorable view does not keep its height across restores
        if (!this.restorable) {
            saveState.remove("currentHeight");
        }
        return saveState;
    }
}
