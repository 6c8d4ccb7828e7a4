// Stand-in for the Fyber Marketplace (Inneractive) SDK, an ad network: it has no fill. Every ad request answers,
// on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.fyber.inneractive.sdk.external;

/** Shows the ad of a spot in one way. */
public class InneractiveUnitController {
    private EventsListener eventsListener;
    private InneractiveAdSpot adSpot;

    /** The listeners of a controller's events. */
    public interface EventsListener {
    }

    /** Why an ad could not be shown. */
    public static class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }

    public EventsListener getEventsListener() { return eventsListener; }
    public void setEventsListener(EventsListener eventsListener) { this.eventsListener = eventsListener; }
    public InneractiveAdSpot getAdSpot() { return adSpot; }
    void setAdSpot(InneractiveAdSpot adSpot) { this.adSpot = adSpot; }
    public void destroy() { eventsListener = null; }
}
