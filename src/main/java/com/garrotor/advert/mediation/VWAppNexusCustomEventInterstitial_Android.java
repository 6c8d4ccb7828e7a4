/*
 * Adapts the SDK's InterstitialAd to the AppNexus mediation interface. AppNexus calls requestAd,
 * which checks that the SDK is on, resolves a partner keyword from params and targeting extras,
 * and refuses requests made while the app is in the background. It then builds and loads an
 * InterstitialAd, with this object registered as its interstitial, MRAID and leave-application
 * listener. Load results come back through onAdReady, onAdFailed and onNoAdReturned and are
 * forwarded to the stored controller, and show displays the ad only once it reports ready. The
 * interstitialAd and controller fields are the shared state; destroy clears both, so callbacks
 * that test them for null do nothing afterwards.
 */
package com.garrotor.advert.mediation;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.appnexus.opensdk.MediatedInterstitialAdView;
import com.appnexus.opensdk.MediatedInterstitialAdViewController;
import com.appnexus.opensdk.ResultCode;
import com.appnexus.opensdk.TargetingParameters;
import com.garrotor.advert.AppStateUtils;
import com.garrotor.advert.FullscreenAdSize;
import com.garrotor.advert.InterstitialAd;
import com.garrotor.advert.InterstitialAdListener;
import com.garrotor.advert.Log;
import com.garrotor.advert.MRAIDListener;
import com.garrotor.advert.MRAIDState;
import com.garrotor.advert.OnLeaveApplicationListener;
import com.garrotor.advert.R;
import com.garrotor.advert.VerveAdSDK;
import com.garrotor.advert.analytics.Analytics2;
import com.garrotor.advert.internal.AdUtils;

/**
 * Custom event for AppNexus interstitial ad
 */
@Keep
public class VWAppNexusCustomEventInterstitial_Android extends BaseMediatedBanner implements MediatedInterstitialAdView, InterstitialAdListener, MRAIDListener, OnLeaveApplicationListener {
    private static final String TAG = "VWAppNexusCustomEventInterstitial_Android";

    /**
     * Created by each requestAd call that passes validation; null before the first request and
     * after destroy, which isReady, show and the callbacks all test for.
     */
    private InterstitialAd interstitialAd;
    /**
     * AppNexus controller that receives every load outcome; stored at the very start of requestAd
     * and cleared by destroy.
     */
    private MediatedInterstitialAdViewController controller = null;

    @Override
    public void destroy() {
        Log.debug(TAG + ": destroy interstitial ad");
        if (interstitialAd != null) {
            // cleanUp releases the SDK ad before the reference is dropped; once both fields are
            // null, isReady returns false and the load callbacks do nothing.
            interstitialAd.cleanUp();
            interstitialAd = null;
        }
        controller = null;
    }

    @Override
    public boolean isReady() {
        // Ready requires both an existing ad and the SDK ad reporting itself loaded, so it is
        // false before requestAd and after destroy.
        return interstitialAd != null && interstitialAd.isAdReady();
    }

    @Override
    public void onAdClosed() {
        // The log text comes from a string resource that needs the ad's context, so logging is
        // skipped when the ad or its context is gone.
        if (interstitialAd != null && interstitialAd.getContext() != null) {
            Log.info(interstitialAd.getContext().getString(R.string.info_appNexus_interstitialAdClosed, TAG));
        }
        // Expects the controller set by requestAd and not yet cleared by destroy, since this
        // callback does not test it for null.
        controller.onAdCollapsed();
    }

    @Override
    public void onAdFailed(com.garrotor.advert.AdError adError) {
        if (controller != null) {
            if (interstitialAd != null && interstitialAd.getContext() != null) {
                Log.error(interstitialAd.getContext().getString(R.string.error_appNexus_interstitialAdError, TAG, adError.getCause().getMessage()));
            }
            // AdUtils.toResultCode maps the SDK error to an AppNexus ResultCode before the failure
            // is reported.
            controller.onAdFailed(AdUtils.toResultCode(adError));
        }
    }

    @Override
    public void onAdReady() {
        if (controller != null) {
            if (interstitialAd != null && interstitialAd.getContext() != null) {
                Log.info(interstitialAd.getContext().getString(R.string.info_dfp_interstitialAdLoaded, TAG));
            }
            // After this, AppNexus may call show, which displays only while isAdReady holds.
            controller.onAdLoaded();
        }
    }

    @Override
    public void onClose(MRAIDState oldState) {

    }

    @Override
    public void onDestroy() {
        // Lets the SDK ad tear down this adapter through the same path AppNexus uses.
        destroy();
    }

    @Override
    public void onLeaveApplication() {
        if (interstitialAd != null && interstitialAd.getContext() != null) {
            Log.info(interstitialAd.getContext().getString(R.string.info_appNexus_interstitialAdApplicationLeave, TAG));
        }
    }

    @Override
    public void onNoAdReturned() {
        if (controller != null) {
            if (interstitialAd != null && interstitialAd.getContext() != null) {
                Log.info(interstitialAd.getContext().getString(R.string.info_appNexus_interstitialNoAdReturned, TAG));
            }
            // An empty response is reported to AppNexus as UNABLE_TO_FILL rather than as an error.
            controller.onAdFailed(ResultCode.UNABLE_TO_FILL);
        }
    }

    @Override
    public void onPause() {
        Log.debug(TAG + ": interstitial onPause()");
    }

    @Override
    public void onResume() {
        Log.debug(TAG + ": interstitial onResume()");
    }

    @Override
    public void onStateChange(MRAIDState newState) {

    }

    @Override
    public void requestAd(MediatedInterstitialAdViewController mediatedInterstitialAdViewController, Activity activity, String params, String className, TargetingParameters targetingParameters) {
        AdapterValidator.validate(activity, getClass());
        // Stored first so that each early return below can report its failure to the controller.
        this.controller = mediatedInterstitialAdViewController;

        // Each early exit below logs, reports MEDIATED_SDK_UNAVAILABLE and returns without
        // creating a new ad.
        if (!VerveAdSDK.isOn(activity)) {
            Log.error(activity.getString(R.string.error_mediation_sdkOff, TAG));
            if (controller != null) {
                controller.onAdFailed(ResultCode.MEDIATED_SDK_UNAVAILABLE);
            }
            return;
        }

        // The third argument is whether server params were supplied; for example, an empty params
        // string passes false.
        AppNexusExtras extras = getAndValidateExtras(activity, TAG, !TextUtils.isEmpty(params), targetingParameters);
        String adKeyword = getAndValidatePartnerKeyword(activity, TAG, params, extras);
        if (TextUtils.isEmpty(adKeyword)) {
            Log.error(activity.getString(R.string.error_mediation_partnerKeywordEmpty, TAG));
            if (controller != null) {
                controller.onAdFailed(ResultCode.MEDIATED_SDK_UNAVAILABLE);
            }
            return;
        }

        // Requests made while the app is in the background are refused with the same result code.
        if (AppStateUtils.isAppInBackground()) {
            Log.error(activity.getString(R.string.error_mediation_request_attempted_in_background, TAG));
            if (controller != null) {
                controller.onAdFailed(com.appnexus.opensdk.ResultCode.MEDIATED_SDK_UNAVAILABLE);
            }
            return;
        }

        Log.info(activity.getString(R.string.info_mediation_partnerKeyword, TAG, adKeyword));

        // Tracked with this adapter's simple class name plus the given className and params, with
        // N/A for the last field.
        Analytics2.getInstance().trackAppNexusRequest(activity, VWAppNexusCustomEventInterstitial_Android.class.getSimpleName(), className, params, "N/A");
        // Tablets get the TABLET fullscreen size and all other devices get PHONE.
        FullscreenAdSize adSize = AdUtils.isTablet(activity) ? FullscreenAdSize.TABLET : FullscreenAdSize.PHONE;

        // All listeners are attached before requestAd so that the load result reaches this
        // adapter.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdKeyword(adKeyword);
        interstitialAd.setInterstitialAdSize(adSize);
        interstitialAd.setInterstitialAdListener(this);
        interstitialAd.setMraidListener(this);
        interstitialAd.setOnLeaveAppListener(this);
        // The outcome arrives through onAdReady, onAdFailed or onNoAdReturned.
        interstitialAd.requestAd(extras.createAdRequest());
    }

    @Override
    public void show() {
        // Does nothing if no ad has loaded yet, so a call to show that comes too early is silently
        // ignored.
        if (interstitialAd != null && interstitialAd.isAdReady()) {
            interstitialAd.display();
            if (interstitialAd.getContext() != null) {
                Log.info(interstitialAd.getContext().getString(R.string.info_dfp_interstitialAdShow, TAG));
            }
        }
    }
}
