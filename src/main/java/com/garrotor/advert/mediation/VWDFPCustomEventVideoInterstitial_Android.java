/*
 * Bridges a Google mediation interstitial request to the SDK's InterstitialVideoAd.
 * requestInterstitialAd checks integration, SDK state and the partner keyword, reports partner
 * arguments, then builds the video ad with this object as its listener and requests it. The ad's
 * callbacks are relayed to the stored mediation listener, and showInterstitial displays the ad
 * once it reports ready. The eventListener field is the shared state: destroy clears it, after
 * which every relaying callback drops its event silently, and closing the ad always triggers
 * destroy.
 */
package com.garrotor.advert.mediation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.garrotor.advert.InterstitialVideoAd;
import com.garrotor.advert.R;
import com.garrotor.advert.VerveAdSDK;
import com.garrotor.advert.analytics.Analytics2;
import com.garrotor.advert.Log;
import com.garrotor.advert.internal.AdUtils;
import com.garrotor.advert.vast.VideoAdRequest;

/**
 * DFP mediation - Interstitial request handling
 */
@Keep
public class VWDFPCustomEventVideoInterstitial_Android extends VerveDFPCustomEvent implements CustomEventInterstitial, InterstitialVideoAd.InterstitialVideoAdListener {

	public static final String TAG = "VWDFPCustomEventVideoInterstitial_Android";

	private CustomEventInterstitialListener eventListener;
	private InterstitialVideoAd interstitialVideoAd;

	/**
	 * The listener is cleared before the ad is destroyed, so any callback arriving afterwards
	 * finds eventListener null and is ignored; the ad reference itself is kept, not nulled.
	 */
	public void destroy() {
		Log.debug(TAG + ": destroy interstitial ad");
		eventListener = null;
		if (interstitialVideoAd != null) {
			interstitialVideoAd.destroy();
		}
	}

	@Override
	public void onAdClosed() {
		if (eventListener != null) {
			if (interstitialVideoAd != null && interstitialVideoAd.getContext() != null) {
				Log.info(interstitialVideoAd.getContext().getString(R.string.info_dfp_interstitialAdClosed,
						TAG));
			}
			eventListener.onAdClosed();
		}
		// Runs even when no listener is attached, so the ad is released after every close.
		destroy();
	}

	@Override
	public void onAdFailed(final int error) {
		if (eventListener != null) {
			if (interstitialVideoAd != null && interstitialVideoAd.getContext() != null) {
				Log.info(interstitialVideoAd.getContext().getString(R.string.error_dfp_interstitialAdError, TAG,
						"Error code: " + error));
			}
			// The SDK's integer error is translated by AdUtils.toDfpErrorCode rather than passed
			// through unchanged.
			eventListener.onAdFailedToLoad(AdUtils.toDfpErrorCode(error));
		}
	}

	@Override
	public void onAdReady() {
		if (eventListener != null) {
			if (interstitialVideoAd != null && interstitialVideoAd.getContext() != null) {
				Log.info(interstitialVideoAd.getContext()
						.getString(R.string.info_dfp_interstitialAdLoaded, TAG));
			}
			eventListener.onAdLoaded();
		}
	}
	
	@Override
	public void onDestroy() {
		destroy();
	}

	@Override
	public void onLeaveApplication() {
		if (eventListener != null) {
			if (interstitialVideoAd != null && interstitialVideoAd.getContext() != null) {
				Log.info(interstitialVideoAd.getContext()
						.getString(R.string.info_dfp_interstitialAdApplicationLeave, TAG));
			}
			eventListener.onAdLeftApplication();
		}
	}

	@Override
	public void onNoAdReturned() {
		if (eventListener != null) {
			if (interstitialVideoAd != null && interstitialVideoAd.getContext() != null) {
				Log.info(interstitialVideoAd.getContext().getString(R.string.info_dfp_interstitialNoAdReturned,
						TAG));
			}
			// Code 3 matches the Google Mobile Ads no-fill code, keeping an empty response apart
			// from the error paths, which use code 0 or a mapped code.
			eventListener.onAdFailedToLoad(3);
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
	public void onVideoError() {
		if (eventListener != null) {
			if (interstitialVideoAd != null && interstitialVideoAd.getContext() != null) {
				Log.info(interstitialVideoAd.getContext().getString(R.string.error_dfp_interstitialAdError, TAG,
						"Error: video display error"));
			}
			// A video display error is reported through onAdFailedToLoad with code 0, the same
			// code used for the configuration failures in requestInterstitialAd.
			eventListener.onAdFailedToLoad(0);
		}
	}

	/**
	 * Any failed precondition reports code 0 to the passed-in listener and returns before
	 * eventListener or the ad is set, so a rejected request leaves no state behind.
	 */
	@Override
	public void requestInterstitialAd(final Context context, final CustomEventInterstitialListener eventListener,
									  final String serverParameter, final MediationAdRequest mediationAdRequest, final Bundle bundle) {

		//Check whether or not the adapter is properly integrated
		AdapterValidator.checkIntegration(context, this.getClass());

		//Check whether or not Verve SDK is active
		if (!VerveAdSDK.isOn(context)) {
			Log.error(context.getString(R.string.error_mediation_sdkOff, TAG));
			if (eventListener != null) {
				eventListener.onAdFailedToLoad(0);
			}
			return;
		}

		// The flag tells the extras check whether a non-empty server parameter was supplied; the
		// keyword is then resolved from that parameter and the validated extras.
		final DFPExtras extras = getAndValidateExtras(context, TAG,
				!TextUtils.isEmpty(serverParameter), bundle);

		// Partner keyword should exist and not be blank

		final String partnerKeyword = getAndValidatePartnerKeyword(context, TAG,
				serverParameter, extras);

		if (TextUtils.isEmpty(partnerKeyword)) {
			Log.error(context.getString(R.string.error_mediation_partnerKeywordEmpty, TAG));
			if (eventListener != null) {
				eventListener.onAdFailedToLoad(0);
			}
			return;
		}

		Log.info(context.getString(R.string.info_mediation_partnerKeyword, TAG, partnerKeyword));

		// The server parameter doubles as the ad version for analytics; null or empty becomes
		// "N/A".
		final String adVersion = !TextUtils.isEmpty(serverParameter) ? serverParameter : "N/A";

		Analytics2.getInstance().reportPartnerArgs(context, adVersion, "N/A",
				VWDFPCustomEventVideoInterstitial_Android.class.getSimpleName(), "N/A");

		this.eventListener = eventListener;
		interstitialVideoAd = new InterstitialVideoAd(context);
		interstitialVideoAd.setInterstitialVideoAdListener(this);
		interstitialVideoAd.setAdKeyword(partnerKeyword);

		// Audio and autoplay are set only when the extras carry a value; null leaves the ad's own
		// settings untouched.
		if (extras.getAudioOnStart() != null) {
			interstitialVideoAd.setAllowAudioOnStart(extras.getAudioOnStart());
		}
		if (extras.getAllowVideoAutoPlay() != null) {
			interstitialVideoAd.setAllowAutoPlay(extras.getAllowVideoAutoPlay());
		}

		final VideoAdRequest request = extras.createVideoRequest();
		interstitialVideoAd.requestAd(request);
	}

	@Override
	public void showInterstitial() {
		// Does nothing when no request was made or the ad is not ready yet; no failure is reported
		// to the listener in that case.
		if (interstitialVideoAd != null && interstitialVideoAd.isAdReady()) {
			interstitialVideoAd.display();
		}
	}
}
