/*
 * Adapts the SDK's InterstitialVideoAd to MoPub's custom interstitial contract. loadInterstitial
 * checks SDK state, server extras and a partner keyword, and stops with
 * ADAPTER_CONFIGURATION_ERROR at the first failure. Only after all checks pass does it build the
 * video ad, register this object as its listener and request it. Video ad callbacks are turned
 * into MoPub listener calls, and each one is skipped while eventListener is null, so nothing is
 * forwarded before a successful load or after destroy. showInterstitial displays only an ad that
 * reports ready, and closing or invalidation tears down through destroy.
 */
package com.garrotor.advert.mediation;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.garrotor.advert.InterstitialVideoAd;
import com.garrotor.advert.Log;
import com.garrotor.advert.R;
import com.garrotor.advert.VerveAdSDK;
import com.garrotor.advert.analytics.Analytics2;
import com.garrotor.advert.internal.AdUtils;
import com.garrotor.advert.vast.VideoAdRequest;

import java.util.Map;

/**
 * The {@link VWMoPubCustomEventVideoInterstitial_Android} class serves as the object to
 * control the {@link com.mopub.mobileads.CustomEventInterstitial} in Verve SDK.
 */
@Keep
public class VWMoPubCustomEventVideoInterstitial_Android extends CustomEventInterstitial implements InterstitialVideoAd.InterstitialVideoAdListener {

    /**
     * Passed as a format argument into the localized log strings and as the tag for extras
     * lookups.
     */
    private static final String TAG = "VWMoPubCustomEventVideoInterstitial_Android";

    /**
     * Assigned only once loadInterstitial has passed validation and cleared by destroy. Its null
     * state is what silences every callback below.
     */
    private CustomEventInterstitialListener eventListener;

    private InterstitialVideoAd interstitialVideoAd;

    /**
     * The listener is cleared before the ad is destroyed, so any callback raised during teardown
     * finds eventListener null and is not forwarded to MoPub.
     */
    public void destroy() {
        Log.d(TAG + ": destroy interstitial ad");
        eventListener = null;
        if (interstitialVideoAd != null) {
            interstitialVideoAd.destroy();
        }
    }

    /**
     * Early failures report through the listener argument directly, because eventListener is not
     * assigned until every check has passed.
     */
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        AdapterValidator.validate(context, getClass());

        if (!VerveAdSDK.isOn(context)){
            Log.e(context.getString(R.string.error_mediation_sdkOff, TAG));
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
            return;
        }

        if (serverExtras == null) {
            Log.e(context.getString(R.string.error_moPub_serverExtrasNull, TAG));
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
            return;
        }

        // The parsed map is used both to resolve the partner keyword and as the payload of the
        // analytics event below.
        Map<String, String> parsedServerExtras = AdUtils.parseServerExtras(serverExtras);
        VerveExtras verveExtras = AdUtils.getVerveExtras(context, TAG, localExtras);
        String partnerKeyword = AdUtils.getPartnerKeyword(context, TAG, parsedServerExtras, verveExtras);
        // An empty keyword is logged as an error here, logged again by the info line with its
        // empty value, and then rejected by the second check.
        if (TextUtils.isEmpty(partnerKeyword)) {
            Log.e(context.getString(R.string.error_mediation_partnerKeywordEmpty, TAG));
        }
        Log.i(context.getString(R.string.info_mediation_partnerKeyword, TAG, partnerKeyword));
        if (TextUtils.isEmpty(partnerKeyword)) {
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
            return;
        }

        // Sent only for requests that passed validation, so rejected configurations produce no
        // analytics event.
        Analytics2.getInstance().sendEvent(context, VWMoPubCustomEventVideoInterstitial_Android.class.getSimpleName(), parsedServerExtras, "N/A");

        // Must be set before requestAd, because onAdReady or a failure callback may arrive from
        // that request.
        this.eventListener = customEventInterstitialListener;

        interstitialVideoAd = new InterstitialVideoAd(context);
        interstitialVideoAd.setInterstitialVideoAdListener(this);
        interstitialVideoAd.setAdKeyword(partnerKeyword);

        // A null value in the extras leaves the video ad's own default in place rather than
        // forcing true or false.
        if (verveExtras.getAudioOnStart() != null) {
            interstitialVideoAd.setAllowAudioOnStart(verveExtras.getAudioOnStart());
        }

        if (verveExtras.getAllowVideoAutoPlay() != null) {
            interstitialVideoAd.setAllowAutoPlay(verveExtras.getAllowVideoAutoPlay());
        }

        final VideoAdRequest request = verveExtras.createVideoRequest();
        interstitialVideoAd.requestAd(request);
    }

    /**
     * Reports the dismissal first, then tears down. destroy runs even when no listener is
     * attached.
     */
    @Override
    public void onAdClosed() {
        if (eventListener != null) {
            if (interstitialVideoAd != null && interstitialVideoAd.getContext() != null) {
                Log.i(interstitialVideoAd.getContext().getString(R.string.info_moPub_interstitialAdClosed, TAG));
            }
            eventListener.onInterstitialDismissed();
        }
        destroy();
    }

    /**
     * The numeric reason is only logged. MoPub always receives NETWORK_INVALID_STATE, whatever the
     * code is.
     */
    @Override
    public void onAdFailed(int reason) {
        if (eventListener != null) {
            if (interstitialVideoAd != null && interstitialVideoAd.getContext() != null) {
                Log.e(interstitialVideoAd.getContext().getString(R.string.error_moPub_interstitialAdError, TAG, "Error code: " + reason));
            }
            eventListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
        }
    }

    @Override
    public void onAdReady() {
        if (eventListener != null) {
            if (interstitialVideoAd != null && interstitialVideoAd.getContext() != null) {
                Log.i(interstitialVideoAd.getContext().getString(R.string.info_moPub_interstitialAdLoaded, TAG));
            }
            eventListener.onInterstitialLoaded();
        }
    }

    /**
     * Detaches the listener and destroys the video ad.
     */
    protected void onInvalidate() {
        destroy();
    }

    @Override
    public void onLeaveApplication() {
        if (eventListener != null) {
            if (interstitialVideoAd != null && interstitialVideoAd.getContext() != null) {
                Log.i(interstitialVideoAd.getContext().getString(R.string.info_moPub_interstitialAdApplicationLeave, TAG));
            }
            eventListener.onLeaveApplication();
        }
    }

    /**
     * An empty response maps to NETWORK_NO_FILL, which keeps it apart from the error callbacks
     * that report NETWORK_INVALID_STATE.
     */
    @Override
    public void onNoAdReturned() {
        if (eventListener != null) {
            if (interstitialVideoAd != null && interstitialVideoAd.getContext() != null) {
                Log.i(interstitialVideoAd.getContext().getString(R.string.info_moPub_interstitialNoAdReturned, TAG));
            }
            eventListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
        }
    }

    /**
     * Playback errors are reported to MoPub as NETWORK_INVALID_STATE.
     */
    @Override
    public void onVideoError() {
        if (eventListener != null) {
            if (interstitialVideoAd != null && interstitialVideoAd.getContext() != null) {
                Log.i(interstitialVideoAd.getContext().getString(R.string.info_moPub_interstitialNoAdReturned, TAG));
            }
            eventListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
        }
    }

    /**
     * Does nothing when no ad was created or it is not ready yet. onInterstitialShown fires only
     * after display has been called.
     */
    protected void showInterstitial() {
        if (interstitialVideoAd != null && interstitialVideoAd.isAdReady()) {
            if (interstitialVideoAd.getContext() != null) {
                Log.i(interstitialVideoAd.getContext().getString(R.string.info_moPub_interstitialAdShow, TAG));
            }
            interstitialVideoAd.display();
            if (eventListener != null) {
                eventListener.onInterstitialShown();
            }
        }
    }
}
