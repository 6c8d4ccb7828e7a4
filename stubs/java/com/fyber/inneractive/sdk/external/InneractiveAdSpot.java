// Stand-in for the Fyber Marketplace (Inneractive) SDK, an ad network: it has no fill. Every ad request answers,
// on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.fyber.inneractive.sdk.external;

/** A place an ad is asked for. */
public interface InneractiveAdSpot {
    interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }

    void requestAd(InneractiveAdRequest request);
    boolean isReady();
    String getLocalUniqueId();
    InneractiveUnitController getSelectedUnitController();
    void addUnitController(InneractiveUnitController controller);
    RequestListener getRequestListener();
    void setRequestListener(RequestListener listener);
    void destroy();
}
