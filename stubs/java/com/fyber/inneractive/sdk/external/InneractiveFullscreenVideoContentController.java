// Stand-in for the Fyber Marketplace (Inneractive) SDK, an ad network: it has no fill. Every ad request answers,
// on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.fyber.inneractive.sdk.external;

/** Controls the video of a full-screen ad. */
public class InneractiveFullscreenVideoContentController {
    private VideoContentListener eventsListener;

    public VideoContentListener getEventsListener() { return eventsListener; }
    public void setEventsListener(VideoContentListener listener) { this.eventsListener = listener; }
}
