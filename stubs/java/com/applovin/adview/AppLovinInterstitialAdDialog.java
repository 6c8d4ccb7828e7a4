// Stand-in for the AppLovin SDK, an ad network: it has no fill. The SDK starts without a connection, and every
// load answers, on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

/** Shows a full-screen ad. */
public interface AppLovinInterstitialAdDialog {
    void setAdLoadListener(AppLovinAdLoadListener listener);
    void setAdDisplayListener(AppLovinAdDisplayListener listener);
    void setAdClickListener(AppLovinAdClickListener listener);
    void show();
    void showAndRender(AppLovinAd ad);
}
