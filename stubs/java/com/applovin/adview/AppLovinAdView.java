// Stand-in for the AppLovin SDK, an ad network: it has no fill. The SDK starts without a connection, and every
// load answers, on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.applovin.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/** A banner view. It stays empty: each load answers NO_FILL. */
public class AppLovinAdView extends RelativeLayout {
    private final AppLovinAdSize adSize;
    private final String zoneId;
    private AppLovinAdLoadListener adLoadListener;
    private AppLovinAdClickListener adClickListener;
    private AppLovinAdDisplayListener adDisplayListener;

    public AppLovinAdView(AppLovinAdSize adSize, String zoneId, Context context) {
        super(context);
        this.adSize = adSize;
        this.zoneId = zoneId;
    }

    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        this(adSize, null, context);
    }

    public AppLovinAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.adSize = AppLovinAdSize.BANNER;
        this.zoneId = null;
    }

    public AppLovinAdSize getSize() { return adSize; }
    public String getZoneId() { return zoneId; }
    public void setAdLoadListener(AppLovinAdLoadListener listener) { this.adLoadListener = listener; }
    public void setAdClickListener(AppLovinAdClickListener listener) { this.adClickListener = listener; }
    public void setAdDisplayListener(AppLovinAdDisplayListener listener) { this.adDisplayListener = listener; }

    public void loadNextAd() {
        AppLovinSdk.getInstance(getContext()).getAdService().loadNextAd(adSize, adLoadListener);
    }

    public void renderAd(AppLovinAd ad) { }
    public void pause() { }
    public void resume() { }
    public void destroy() { adLoadListener = null; adClickListener = null; adDisplayListener = null; }
}
