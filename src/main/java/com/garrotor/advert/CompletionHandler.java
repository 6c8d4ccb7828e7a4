package com.garrotor.advert;

import com.garrotor.advert.vrvtypes.ResizeBounds;

import java.lang.ref.WeakReference;

/**
 * Keeps the values of one resize request and hands them back to the ad view when the resize ends.
 */
public class CompletionHandler {
    private final String adSlot;
    private final WeakReference<AdView> viewRef;
    private final boolean animated;
    private final ResizeBounds resizeBounds;

    /**
     * Creates a new completion handler for a resize of the given ad view.
     *
     * @param adSlot       Ad slot to resize
     * @param view         Ad view for which this handler was created
     * @param resizeBounds Resize bounds passed on to the ad view
     * @param animated     Flag passed on to the ad view
     */
    CompletionHandler(String adSlot, AdView view, ResizeBounds resizeBounds, boolean animated) {
        this.adSlot = adSlot;
        // Weak reference, so a pending handler does not keep the ad view alive.
        viewRef = new WeakReference<AdView>(view);
        this.resizeBounds = resizeBounds;
        this.animated = animated;
    }

    /**
     * Completes the resizing action, if the ad view still exists.
     *
     * @param wasSuccessful Whether the resize was successful
     * @param bounds        Resize bounds
     */
    public void complete(boolean wasSuccessful, ResizeBounds bounds) {
        // If the view has already been collected, the completion is dropped without notice.
        if (viewRef != null) {
            AdView view = viewRef.get();
            if (view != null) {
                // Passes both the reported bounds and the bounds originally requested.
                view.onResizeCompleted(adSlot, wasSuccessful, bounds, resizeBounds, animated);
            }
        }
    }
}
