// Stand-in for the Google Mobile Ads SDK (play-services-ads), an ad network: it has no fill. Every load
// answers, on the main thread, that no ad was found (ERROR_CODE_NO_FILL); nothing is sent anywhere.
// Written from the app's callers.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The layout of a native ad, with its parts named. */
public class NativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View storeView;
    private View iconView;
    private View advertiserView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView getMediaView() { return mediaView; }
    public void setMediaView(MediaView view) { this.mediaView = view; }
    public View getHeadlineView() { return headlineView; }
    public void setHeadlineView(View view) { this.headlineView = view; }
    public View getBodyView() { return bodyView; }
    public void setBodyView(View view) { this.bodyView = view; }
    public View getCallToActionView() { return callToActionView; }
    public void setCallToActionView(View view) { this.callToActionView = view; }
    public View getStoreView() { return storeView; }
    public void setStoreView(View view) { this.storeView = view; }
    public View getIconView() { return iconView; }
    public void setIconView(View view) { this.iconView = view; }
    public View getAdvertiserView() { return advertiserView; }
    public void setAdvertiserView(View view) { this.advertiserView = view; }
    public NativeAd getNativeAd() { return nativeAd; }
    public void setNativeAd(NativeAd nativeAd) { this.nativeAd = nativeAd; }
    public void destroy() { nativeAd = null; }
}
