// Stand-in for the Vungle (Liftoff) ads SDK, an ad network: it has no fill. The SDK starts without a connection,
// and every load answers, on the main thread, that no ad was found; nothing is sent anywhere. Written from the
// app's callers.
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.vungle.ads.internal.ui.view.MediaView;
import java.util.Collection;

/** A native ad. */
public class NativeAd extends BaseAd {
    public static final int TOP_LEFT = 0;
    public static final int TOP_RIGHT = 1;
    public static final int BOTTOM_LEFT = 2;
    public static final int BOTTOM_RIGHT = 3;

    private NativeAdListener adListener;
    private int adOptionsPosition = TOP_RIGHT;

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public NativeAdListener getAdListener() { return adListener; }

    public void setAdListener(NativeAdListener listener) {
        this.adListener = listener;
        setBaseListener(listener);
    }

    /** The corner the ad's options icon sits in (TOP_LEFT .. BOTTOM_RIGHT). */
    public int getAdOptionsPosition() { return adOptionsPosition; }

    public void setAdOptionsPosition(int adOptionsPosition) { this.adOptionsPosition = adOptionsPosition; }

    public String getAdTitle() { return ""; }
    public String getAdBodyText() { return ""; }
    public String getAppIcon() { return null; }
    public String getAdCallToActionText() { return ""; }
    public String getAdSponsoredText() { return ""; }
    public Double getAdStarRating() { return null; }
    public boolean hasCallToAction() { return false; }

    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconImageView, Collection<? extends View> clickableViews) {
    }

    public void unregisterView() {
    }
}
