// Stand-in for the Fyber Marketplace (Inneractive) SDK, an ad network: it has no fill. Every ad request answers,
// on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;
import java.util.UUID;

/** Makes ad spots. Each spot's request answers NO_FILL. */
public final class InneractiveAdSpotManager {
    private static final InneractiveAdSpotManager INSTANCE = new InneractiveAdSpotManager();

    private InneractiveAdSpotManager() {
    }

    public static InneractiveAdSpotManager get() {
        return INSTANCE;
    }

    public InneractiveAdSpot createSpot() {
        return new NoFillSpot();
    }

    private static final class NoFillSpot implements InneractiveAdSpot {
        private final String localUniqueId = UUID.randomUUID().toString();
        private InneractiveUnitController controller;
        private RequestListener requestListener;

        @Override
        public void requestAd(InneractiveAdRequest request) {
            RequestListener listener = requestListener;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_FILL));
            }
        }

        @Override
        public boolean isReady() { return false; }

        @Override
        public String getLocalUniqueId() { return localUniqueId; }

        @Override
        public InneractiveUnitController getSelectedUnitController() { return controller; }

        @Override
        public void addUnitController(InneractiveUnitController unitController) {
            this.controller = unitController;
            unitController.setAdSpot(this);
        }

        @Override
        public RequestListener getRequestListener() { return requestListener; }

        @Override
        public void setRequestListener(RequestListener listener) { this.requestListener = listener; }

        @Override
        public void destroy() {
            requestListener = null;
            if (controller != null) {
                controller.destroy();
            }
        }
    }
}
