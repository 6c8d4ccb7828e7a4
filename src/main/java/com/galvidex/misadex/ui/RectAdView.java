/*
 * A rectangle-format AdView kept as one lazily built shared instance. Its fetches are built with
 * refresh disabled, and it listens for message 2106. Its layout height switches between a custom
 * LREC container height and the standard LREC height.
 */
package com.galvidex.misadex.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.galvidex.misadex.managers.AdManager;
import app.misadex.log.AdLog;
import misadex.support.DeviceUtils2;
import ad.types.AdDimensions;
import ad.types.AdFormat;
import ad.types.AdRequestType;

public class RectAdView extends AdView {
    private static RectAdView instance;
    /**
     * Starts as WRAP_CONTENT (-2) until setLrecContainerHeight stores a pixel height.
     */
    private int lrecContainerHeight = -2;

    public RectAdView(Context context) {
        super(context);
        // The false value is passed into every FetchRequest this view builds.
        this.refreshEnabled = false;
    }

    @Override
    protected int getAdListenerWhat() {
        return 2106;
    }

    @Override
    protected int getAdViewContainerHeight() {
        return DeviceUtils2.dpToPx(AdDimensions.lrecAdHeight);
    }

    @Override
    protected AdRequestType getWFType() {
        return AdRequestType.RECT;
    }

    public static RectAdView getOrCreateView() {
        if (instance == null) {
            instance = new RectAdView(AdManager.getConfig().getContext());
            AdLog.debugLogByAdType(AdFormat.RECT, "[RectAdView] createView()");
        }
        return instance;
    }

    public static RectAdView getInstance() {
        return instance;
    }

    @Override
    public void releaseView() {
        super.releaseView();
        instance = null;
    }

    private void setHeight(int i) {
        setLayoutParams(new RelativeLayout.LayoutParams(-1, i));
    }

    /**
     * True applies the stored custom height and false applies the standard LREC height; both keep
     * the width at MATCH_PARENT.
     */
    public void updateHeight(boolean z) {
        if (z) {
            setHeight(this.lrecContainerHeight);
        } else {
            setHeight(getAdViewContainerHeight());
        }
    }

    public void setLrecContainerHeight(int i) {
        int adViewContainerHeight = getAdViewContainerHeight();
        // Fall back to the default height when the requested one is too small or leaves too little screen space.
        if (i < adViewContainerHeight || DeviceUtils2.pxToDp(DeviceUtils2.getLargerScreenDimension() - i) < 175) {
            // For example, with a 750 px standard height a request of 600 px is raised to 750.
            i = adViewContainerHeight;
        }
        this.lrecContainerHeight = i;
        // The new height is applied at once, not only on the next updateHeight call.
        updateHeight(true);
    }
}
