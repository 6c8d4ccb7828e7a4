// Stand-in for the Fyber Marketplace (Inneractive) SDK, an ad network: it has no fill. Every ad request answers,
// on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

/** Shows a full-screen ad; there is none to show. */
public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullscreenVideoContentController contentController;

    public void addContentController(InneractiveFullscreenVideoContentController controller) {
        this.contentController = controller;
    }

    public void show(Activity activity) {
        EventsListener listener = getEventsListener();
        if (listener instanceof InneractiveFullscreenAdEventsListener) {
            ((InneractiveFullscreenAdEventsListener) listener).onAdEnteredErrorState(getAdSpot(),
                    new AdDisplayError("No ad is loaded"));
        }
    }
}
