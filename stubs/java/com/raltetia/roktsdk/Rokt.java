// Stand-in for the Rokt SDK, which shows partner offers in a placement: it has no offers. init
// only records the tag id, and every execute answers, on the main thread, that the placement was
// unloaded for lack of offers; nothing is sent anywhere. Written from the app's callers.
package com.raltetia.roktsdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class Rokt {

    private static String tagId;

    private Rokt() {
    }

    public static void init(String roktTagId, String appVersion, Application application) {
        tagId = roktTagId;
    }

    /**
     * Shows the view's offers; without offers the callback hears onUnload(NO_OFFERS), or
     * onUnload(INIT_FAILED) before init.
     */
    public static void execute2Step(String viewName, Map<String, String> attributes, final RoktCallback callback,
                                    Map<String, WeakReference<View>> placeholders, RoktEventCallback roktEventCallback) {
        final UnloadReasons reason = tagId == null ? UnloadReasons.INIT_FAILED : UnloadReasons.NO_OFFERS;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onUnload(reason));
        }
    }

    /** Hears the placement load and unload. */
    public interface RoktCallback {
        void onLoad();

        void onUnload(UnloadReasons reason);

        void onShouldShowLoadingIndicator();

        void onShouldHideLoadingIndicator();
    }

    /** Hears what the user does with an offer. */
    public interface RoktEventCallback {
        void onEvent(RoktEventType eventType, RoktEventHandler roktEventHandler);
    }

    /** Lets the app hand attributes back for an event. */
    public interface RoktEventHandler {
        void setFulfillmentAttributes(Map<String, String> attributes);
    }

    public enum RoktEventType {
        SignalImpression, SignalActivation, FirstPositiveEngagement, SignalDismissal
    }

    public enum UnloadReasons {
        NO_OFFERS, FINISHED, TIMEOUT, NETWORK_ERROR, NO_WIDGET, INIT_FAILED, UNKNOWN_PLACEHOLDER, UNKNOWN
    }
}
