package nativeads;

import android.view.View;
import android.view.ViewGroup;

/**
 * Views that an SDK ad holder adds to a host ad view for its own tracking carry TRACKED_VIEW_TAG,
 * so that the host can drop them before another ad is attached.
 */
public final class NativeViewHelper {

    public static final Object TRACKED_VIEW_TAG = "NativeViewHelper.trackedView";

    private NativeViewHelper() {
    }

    /**
     * Removes every view tagged as tracked from the host; a view that is not a group is left as is.
     */
    public static void clearTrackedViews(View host) {
        if (!(host instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) host;
        View tracked;
        while ((tracked = group.findViewWithTag(TRACKED_VIEW_TAG)) != null && tracked != group) {
            ((ViewGroup) tracked.getParent()).removeView(tracked);
        }
    }
}
