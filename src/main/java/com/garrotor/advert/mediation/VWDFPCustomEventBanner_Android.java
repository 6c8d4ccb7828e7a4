/*
 * Adapts the SDK's banner AdView to the Google Mobile Ads custom-event banner interface.
 * requestBannerAd checks that the SDK is on and that the context is valid, and resolves a partner
 * keyword from className and the bundle extras. It then maps the requested AdSize onto one of
 * three SDK banner sizes and starts a load on a new AdView, with this object as its ad, click,
 * MRAID and leave-application listener. Load results and clicks are forwarded to the stored
 * CustomEventBannerListener, which receives the AdView itself on success. A click is reported
 * either from the click callback or from an MRAID move out of DEFAULT or LOADING, and destroy
 * clears adView and the listener so that later callbacks are dropped.
 */
package com.garrotor.advert.mediation;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.garrotor.advert.Ad;
import com.garrotor.advert.AdClickedListener;
import com.garrotor.advert.AdError;
import com.garrotor.advert.AdResponse;
import com.garrotor.advert.Log;
import com.garrotor.advert.MRAIDListener;
import com.garrotor.advert.MRAIDState;
import com.garrotor.advert.OnLeaveApplicationListener;
import com.garrotor.advert.R;
import com.garrotor.advert.VerveAdSDK;
import com.garrotor.advert.analytics.Analytics2;
import com.garrotor.advert.internal.AdUtils;
import com.garrotor.advert.internal.MediationErrorMapper;

/**
 * Custom event for DFP mobile banner ad
 */
@Keep
public class VWDFPCustomEventBanner_Android extends VerveDFPCustomEvent implements CustomEventBanner, AdClickedListener, com.garrotor.advert.AdListener, MRAIDListener, OnLeaveApplicationListener {
    public static final String TAG = "VWDFPCustomEventBanner_Android";

    /**
     * Created in requestBannerAd and handed to Google on a successful load; null before the
     * request and after destroy.
     */
    private com.garrotor.advert.AdView adView;
    /**
     * True while the MRAID ad is in DEFAULT or LOADING; it makes one departure from those states
     * count as a single click.
     */
    private boolean defaultMraidState = true;
    /**
     * Set only after all validation passes, so failures during validation are reported through the
     * method parameter instead.
     */
    private CustomEventBannerListener eventListener;

    public void destroy() {
        if (adView != null) {
            // Cancels any load in flight and unhooks this listener before the view is dropped, so
            // a late response cannot reach this adapter.
            adView.cancelAdRequest();
            adView.setAdListener(null);
            adView = null;
        }
        eventListener = null;
    }

    @Override
    public boolean onAdClicked(Ad ad, Uri uri) {
        // Forwards the click to Google through reportClick, which does nothing once destroy has
        // cleared the listener.
        reportClick();
        return false;
    }

    @Override
    public void onAdError(AdError adError) {
        // Both checks drop callbacks that arrive after destroy, and the view's context is needed
        // for the message string.
        if(eventListener != null && adView != null) {
        Log.error(adView.getContext().getString(R.string.error_dfp_adError, TAG, adError.getCause().getMessage()));
        // MediationErrorMapper turns the SDK error into a Google AdRequest error code.
        eventListener.onAdFailedToLoad(MediationErrorMapper.toErrorCode(adError));
    }
    }

    @Override
    public void onAdLoaded(AdResponse adResponse) {
        if(eventListener != null && adView != null) {
        Log.info(adView.getContext().getString(R.string.info_dfp_adLoaded, TAG));
        // Google receives the SDK AdView itself as the banner to display.
        eventListener.onAdLoaded(adView);
    }
    }

    @Override
    public void onAdPageFinished() {
    }

    @Override
    public void onClose(MRAIDState oldState) {
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    @Override
    public void onLeaveApplication() {
        // Leaving the app is forwarded even when the view is gone; only the log line needs adView.
        if(eventListener != null) {
            if (adView != null) {
                Log.info(adView.getContext().getString(R.string.info_dfp_applicationLeave, TAG));
            }
            eventListener.onAdLeftApplication();
        }
    }

    @Override
    public void onNoAdReturned(AdResponse adResponse) {
        if(eventListener != null && adView != null) {
        Log.info(adView.getContext().getString(R.string.info_dfp_noAdReturned, TAG));
        eventListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStateChange(MRAIDState newState) {
        // Moving from DEFAULT to any other state reports one click and clears the flag. Further
        // non-default states report nothing until a return to DEFAULT or LOADING sets the flag
        // again, after which the next departure counts once more.
        if (defaultMraidState && !(newState == MRAIDState.DEFAULT || newState == MRAIDState.LOADING)) {
            reportClick();
            defaultMraidState = false;
        } else if (!defaultMraidState && (newState == MRAIDState.DEFAULT || newState == MRAIDState.LOADING)) {
            defaultMraidState = true;
        }
    }

    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener customEventBannerListener, String className, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle bundle) {
        AdapterValidator.validate(context, getClass());

        if (!VerveAdSDK.isOn(context)) {
            Log.error(context.getString(R.string.error_mediation_sdkOff, TAG));
            if (customEventBannerListener != null) {
                customEventBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
            return;
        }

        // An invalid context is fatal only when the request comes from a PublisherAdView; in every
        // other case it is logged and the request continues.
        try {
            validateActivity(context);
        } catch (IllegalArgumentException e) {
            Log.error(TAG + ": " + e.getMessage());
            if (AdUtils.isCalledFrom(context, "PublisherAdView")) {
                if (customEventBannerListener != null) {
                    customEventBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }
                return;
            }
        }
        // The third argument is true when Google passed a non-empty className server parameter.
        DFPExtras extras = getAndValidateExtras(context, TAG, !TextUtils.isEmpty(className), bundle);
        String adKeyword = getAndValidatePartnerKeyword(context, TAG, className, extras);
        if (TextUtils.isEmpty(adKeyword)) {
            Log.error(context.getString(R.string.error_mediation_partnerKeywordEmpty, TAG));
            if (customEventBannerListener != null) {
                customEventBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
            return;
        }

        Log.info(context.getString(R.string.info_mediation_partnerKeyword, TAG, adKeyword));

        // The view id starts as the banner id and is switched to the rectangle id only when
        // MEDIUM_RECTANGLE is chosen.
        adView = new com.garrotor.advert.AdView(context);
        adView.setId(R.ViewIds.verve_dfp_banner_ad_view);

        // Matching compares exact width and height: a request with MEDIUM_RECTANGLE's dimensions
        // selects it, and any size that matches none of the three falls back to BANNER.
        com.garrotor.advert.AdSize verveAdSize = com.garrotor.advert.AdSize.BANNER;
        if (adSize.getWidth() == verveAdSize.getWidth() && adSize.getHeight() == verveAdSize.getHeight()) {
            verveAdSize = com.garrotor.advert.AdSize.BANNER;
        } else if (adSize.getWidth() == com.garrotor.advert.AdSize.TABLET_BANNER.getWidth() && adSize.getHeight() == com.garrotor.advert.AdSize.TABLET_BANNER.getHeight()){
            verveAdSize = com.garrotor.advert.AdSize.TABLET_BANNER;
        } else if (adSize.getWidth() == com.garrotor.advert.AdSize.MEDIUM_RECTANGLE.getWidth() && adSize.getHeight() == com.garrotor.advert.AdSize.MEDIUM_RECTANGLE.getHeight()) {
            verveAdSize = com.garrotor.advert.AdSize.MEDIUM_RECTANGLE;
            adView.setId(R.ViewIds.verve_dfp_rect_ad_view);
        } else {
            verveAdSize = com.garrotor.advert.AdSize.BANNER;
        }
        // Analytics receives N/A when no className was given, and the requested size as width x
        // height; for example, a 300 by 250 request is logged as 300x250.
        String zoneId = TextUtils.isEmpty(className) ? "N/A" : className;

        Analytics2.getInstance().trackDfpRequest(context, zoneId, "N/A", VWDFPCustomEventBanner_Android.class.getSimpleName(), adSize.getWidth() + "x" + adSize.getHeight());

        // Stored only at this point, so the failure reports above went to the parameter and did
        // not depend on this field.
        this.eventListener = customEventBannerListener;

        adView.setAdKeyword(adKeyword);
        // All listeners are set before requestAd so that no callback for this load is missed.
        adView.setAdListener(this);
        adView.setAdClickedListener(this);
        adView.setMraidListener(this);
        adView.setOnLeaveAppListener(this);

        if (verveAdSize == null) {
            Log.error(context.getString(R.string.error_dfp_sizeError, TAG, adSize.toString(), adSize.getWidth(), adSize.getHeight()));
            if (customEventBannerListener != null) {
                customEventBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        } else {
            adView.setAdSize(verveAdSize);
            // The outcome arrives through onAdLoaded, onAdError or onNoAdReturned.
            adView.requestAd(extras.createAdRequest());
        }
    }

    private void reportClick() {
        // Null before setup completes or after destroy, and in either case the click is dropped.
        if(eventListener != null) {
            Log.info(TAG + ": report banner click");
            eventListener.onAdClicked();
        }
    }
}
