/*
 * A banner-format AdView kept as one shared instance. getOrCreateView builds it lazily from the
 * configured context, getInstance returns it or null, and releaseView clears it so the next
 * getOrCreateView builds a new one. It listens for message 2105 and uses the super-banner height.
 */
package com.galvidex.misadex.ui;

import android.content.Context;

import com.galvidex.misadex.managers.AdManager;
import app.misadex.log.AdLog;
import misadex.support.DeviceUtils2;
import ad.types.AdDimensions;
import ad.types.AdFormat;
import ad.types.AdRequestType;

public class BannerAdView extends AdView {
    private static BannerAdView instance;

    public BannerAdView(Context context) {
        super(context);
    }

    @Override
    protected int getAdListenerWhat() {
        return 2105;
    }

    @Override
    protected int getAdViewContainerHeight() {
        return DeviceUtils2.dpToPx(AdDimensions.superBannerAdHeight);
    }

    @Override
    protected AdRequestType getWFType() {
        return AdRequestType.BANNER;
    }

    public static BannerAdView getOrCreateView() {
        if (instance == null) {
            instance = new BannerAdView(AdManager.getConfig().getContext());
            AdLog.debugLogByAdType(AdFormat.BANNER, "[BannerAdView] createView()");
        }
        return instance;
    }

    public static BannerAdView getInstance() {
        return instance;
    }

    @Override
    public void releaseView() {
        super.releaseView();
        instance = null;
    }
}
