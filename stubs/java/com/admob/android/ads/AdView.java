// Stand-in for the old AdMob SDK (com.admob.android.ads), an ad network: it has no fill. A request answers that no
// ad was received, and nothing is sent anywhere. Written from the app's callers.
package com.admob.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** An AdMob view. It stays empty: each request answers that no ad was received. */
public class AdView extends RelativeLayout {
    private AdListener adListener;
    private String keywords;
    private int primaryTextColor;
    private int secondaryTextColor;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) { this.adListener = listener; }
    public void setKeywords(String keywords) { this.keywords = keywords; }
    public void setPrimaryTextColor(int color) { this.primaryTextColor = color; }
    public void setSecondaryTextColor(int color) { this.secondaryTextColor = color; }

    public void requestFreshAd() {
        AdListener listener = adListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailedToReceiveAd(this));
        }
    }
}
