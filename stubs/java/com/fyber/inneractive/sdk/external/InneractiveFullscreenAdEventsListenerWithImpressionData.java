// Stand-in for the Fyber Marketplace (Inneractive) SDK, an ad network: it has no fill. Every ad request answers,
// on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.fyber.inneractive.sdk.external;

/** Hears what happens to a full-screen ad, with what each impression was worth. */
public abstract class InneractiveFullscreenAdEventsListenerWithImpressionData implements InneractiveFullscreenAdEventsListener {
    public abstract void onAdImpression(InneractiveAdSpot adSpot, ImpressionData impressionData);

    @Override
    public void onAdImpression(InneractiveAdSpot adSpot) { }

    @Override
    public void onAdClicked(InneractiveAdSpot adSpot) { }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) { }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) { }

    @Override
    public void onAdEnteredErrorState(InneractiveAdSpot adSpot, InneractiveUnitController.AdDisplayError error) { }

    @Override
    public void onAdDismissed(InneractiveAdSpot adSpot) { }
}
