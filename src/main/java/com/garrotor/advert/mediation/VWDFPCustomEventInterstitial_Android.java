/*
 * Adapts the SDK's InterstitialAd to the Google Mobile Ads custom-event interstitial interface.
 * requestInterstitialAd checks that the SDK is on, resolves a partner keyword from className and
 * the bundle extras, picks a phone or tablet fullscreen size, and starts a load with this object
 * as the interstitial and leave-application listener. Load outcomes go to the stored
 * CustomEventInterstitialListener. showInterstitial displays a ready ad and reports it opened,
 * while onAdClosed reports the close and then tears the adapter down through destroy. Each
 * forwarding callback tests eventListener, so nothing reaches Google after destroy.
 */
package com.garrotor.advert.mediation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.garrotor.advert.FullscreenAdSize;
import com.garrotor.advert.InterstitialAd;
import com.garrotor.advert.InterstitialAdListener;
import com.garrotor.advert.Log;
import com.garrotor.advert.OnLeaveApplicationListener;
import com.garrotor.advert.R;
import com.garrotor.advert.VerveAdSDK;
import com.garrotor.advert.analytics.Analytics2;
import com.garrotor.advert.internal.AdUtils;
import com.garrotor.advert.internal.MediationErrorMapper;

/**
 * Custom event for DFP interstitial ad
 */
@Keep
public class VWDFPCustomEventInterstitial_Android extends VerveDFPCustomEvent implements CustomEventInterstitial, InterstitialAdListener, OnLeaveApplicationListener {
    public static final String TAG = "VWDFPCustomEventInterstitial_Android";

    /**
     * Created by each requestInterstitialAd call that passes validation; null before that and
     * after destroy.
     */
    private InterstitialAd interstitialAd;
    /**
     * Google listener for load, open, close and leave events; set only after validation passes.
     */
    private CustomEventInterstitialListener eventListener;

    public void destroy() {
        Log.debug(TAG + ": destroy interstitial ad");
        if (interstitialAd != null) {
            // cleanUp releases the SDK ad, and clearing both fields turns showInterstitial and the
            // callbacks into no-ops.
            interstitialAd.cleanUp();
            interstitialAd = null;
        }
        eventListener = null;
    }

    @Override
    public void onAdClosed() {
        if(eventListener != null) {
            if (interstitialAd != null && interstitialAd.getContext() != null) {
                Log.info(interstitialAd.getContext().getString(R.string.info_dfp_interstitialAdClosed, TAG));
            }
            eventListener.onAdClosed();
        }
        // Runs after the close is reported because it nulls eventListener; a closed interstitial
        // cannot be shown again without a new request.
        destroy();
    }

    @Override
    public void onAdFailed(com.garrotor.advert.AdError adError) {
        if(eventListener != null) {
            if (interstitialAd != null && interstitialAd.getContext() != null) {
                Log.info(interstitialAd.getContext().getString(R.string.error_dfp_interstitialAdError, TAG, adError.getCause().getMessage()));
            }
            // MediationErrorMapper turns the SDK error into a Google AdRequest error code.
            eventListener.onAdFailedToLoad(MediationErrorMapper.toErrorCode(adError));
        }
    }

    @Override
    public void onAdReady() {
        if(eventListener != null) {
            if (interstitialAd != null && interstitialAd.getContext() != null) {
                Log.info(interstitialAd.getContext().getString(R.string.info_dfp_interstitialAdLoaded, TAG));
            }
            // Google may now call showInterstitial, which displays only while isAdReady holds.
            eventListener.onAdLoaded();
        }
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    @Override
    public void onLeaveApplication() {
        if(eventListener != null) {
            if (interstitialAd != null && interstitialAd.getContext() != null) {
                Log.info(interstitialAd.getContext().getString(R.string.info_dfp_interstitialAdApplicationLeave, TAG));
            }
            eventListener.onAdLeftApplication();
        }
    }

    @Override
    public void onNoAdReturned() {
        if(eventListener != null) {
            if (interstitialAd != null && interstitialAd.getContext() != null) {
                Log.info(interstitialAd.getContext().getString(R.string.info_dfp_interstitialNoAdReturned, TAG));
            }
            // An empty response is reported as Google's ERROR_CODE_NO_FILL.
            eventListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    @Override
    public void onPause() {
        Log.debug(TAG + ": interstitial onPauseInternal()");
    }

    @Override
    public void onResume() {
        Log.debug(TAG + ": interstitial onResumeInternal()");
    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String className,
                                      MediationAdRequest mediationAdRequest, Bundle bundle) {
        AdapterValidator.validate(context, getClass());
        // Failures before the listener is stored are reported through the parameter as
        // ERROR_CODE_INTERNAL_ERROR.
        if (!VerveAdSDK.isOn(context)) {
            Log.error(context.getString(R.string.error_mediation_sdkOff, TAG));
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
            return;
        }

        // The third argument is true when Google passed a non-empty className server parameter.
        DFPExtras extras = getAndValidateExtras(context, TAG, !TextUtils.isEmpty(className), bundle);
        String adKeyword = getAndValidatePartnerKeyword(context, TAG, className, extras);
        if (TextUtils.isEmpty(adKeyword)) {
            Log.error(context.getString(R.string.error_mediation_partnerKeywordEmpty, TAG));
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
            return;
        }

        Log.info(context.getString(R.string.info_mediation_partnerKeyword, TAG, adKeyword));

        String zoneId = TextUtils.isEmpty(className) ? "N/A" : className;
        // zoneId falls back to N/A when className is empty, and the size field is always N/A here,
        // unlike the banner, which logs width x height.
        Analytics2.getInstance().trackDfpRequest(context, zoneId, "N/A", VWDFPCustomEventInterstitial_Android.class.getSimpleName(), "N/A");
        // Tablets get the TABLET fullscreen size and all other devices get PHONE.
        FullscreenAdSize adSize = AdUtils.isTablet(context) ? FullscreenAdSize.TABLET : FullscreenAdSize.PHONE;

        // Stored before the ad is created so that load callbacks can reach Google.
        this.eventListener = customEventInterstitialListener;

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdKeyword(adKeyword);
        interstitialAd.setInterstitialAdSize(adSize);
        interstitialAd.setInterstitialAdListener(this);
        interstitialAd.setOnLeaveAppListener(this);
        // The outcome arrives through onAdReady, onAdFailed or onNoAdReturned.
        interstitialAd.requestAd(extras.createAdRequest());
    }

    @Override
    public void showInterstitial() {
        // Ignored when nothing is loaded, so onAdOpened is reported only for an ad that display
        // was called on.
        if (interstitialAd != null && interstitialAd.isAdReady()) {
            interstitialAd.display();

            if(eventListener != null) {
                if (interstitialAd.getContext() != null) {
                    Log.info(interstitialAd.getContext().getString(R.string.info_dfp_interstitialAdShow, TAG));
                }
                eventListener.onAdOpened();
            }
        }
    }
}
