// Stand-in for the AppLovin SDK, an ad network: it has no fill. The SDK starts without a connection, and every
// load answers, on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.applovin.adview;

import android.content.Context;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/** Makes full-screen ad dialogs; nothing is ever loaded to show. */
public final class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdLoadListener loadListener;

            @Override
            public void setAdLoadListener(AppLovinAdLoadListener listener) { this.loadListener = listener; }

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) { }

            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) { }

            @Override
            public void show() {
                sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, loadListener);
            }

            @Override
            public void showAndRender(AppLovinAd ad) { }
        };
    }
}
