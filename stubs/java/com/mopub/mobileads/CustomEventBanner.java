// Stand-in for the MoPub SDK's custom events (com.mopub.mobileads), an ad network: it has no fill, and nothing
// is sent anywhere. Written from the app's callers (mediation adapters that the network calls).
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;
import java.util.Map;

/** A banner source that the network calls. */
public abstract class CustomEventBanner {
    protected abstract void loadBanner(Context context, CustomEventBannerListener customEventBannerListener,
            Map<String, Object> localExtras, Map<String, String> serverExtras);

    protected abstract void onInvalidate();

    public interface CustomEventBannerListener {
        void onBannerLoaded(View bannerView);
        void onBannerFailed(MoPubErrorCode errorCode);
        void onBannerClicked();
        void onBannerExpanded();
        void onBannerCollapsed();
        void onLeaveApplication();
    }
}
