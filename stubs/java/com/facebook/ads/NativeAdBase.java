// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad network: it has no fill. Every load
// answers, on the main thread, that no ad was found; nothing is sent anywhere. Written from the app's callers.
package com.facebook.ads;

import android.content.Context;

/** A native ad. It never loads: each load answers no fill. */
public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private boolean destroyed;

    protected NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() { return placementId; }

    public boolean isAdLoaded() { return false; }

    @Override
    public boolean isAdInvalidated() { return destroyed; }

    @Override
    public void destroy() { destroyed = true; }

    public void unregisterView() { }

    public String getAdvertiserName() { return null; }
    public String getAdSocialContext() { return null; }
    public String getSponsoredTranslation() { return null; }
    public String getAdCallToAction() { return null; }
    public String getAdHeadline() { return null; }
    public String getAdBodyText() { return null; }
    public boolean hasCallToAction() { return false; }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd() {
        NoFill.answer(this, null);
    }

    public void loadAd(NativeLoadAdConfig config) {
        NoFill.answer(this, config.listener);
    }

    /** How a native ad is to be loaded. */
    public static class NativeLoadAdConfig {
        final NativeAdListener listener;
        final String bid;

        NativeLoadAdConfig(NativeAdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;
        private String bid;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener, bid);
        }
    }
}
