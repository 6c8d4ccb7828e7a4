// Stand-in for the MoPub SDK's custom events (com.mopub.mobileads), an ad network: it has no fill, and nothing
// is sent anywhere. Written from the app's callers (mediation adapters that the network calls).
package com.mopub.mobileads;

import android.content.Context;
import java.util.Map;

/** A full-screen ad source that the network calls. */
public abstract class CustomEventInterstitial {
    protected abstract void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener,
            Map<String, Object> localExtras, Map<String, String> serverExtras);

    protected abstract void showInterstitial();

    protected abstract void onInvalidate();

    public interface CustomEventInterstitialListener {
        void onInterstitialLoaded();
        void onInterstitialFailed(MoPubErrorCode errorCode);
        void onInterstitialShown();
        void onInterstitialClicked();
        void onLeaveApplication();
        void onInterstitialDismissed();
    }
}
