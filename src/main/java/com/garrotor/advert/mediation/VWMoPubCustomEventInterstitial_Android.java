/*
 * Adapts a MoPub interstitial load to the SDK's InterstitialAd. loadInterstitial runs the SDK,
 * server-extras and partner-keyword checks, reports partner extras and picks a tablet or phone
 * fullscreen size from the device. It then creates the ad with this object as ad and leave-app
 * listener and requests it. Callbacks are relayed to the stored MoPub listener, and
 * showInterstitial displays a ready ad and reports it shown. Closing the ad and onInvalidate both
 * release the ad and clear the listener, so callbacks arriving later are ignored.
 */
package com.garrotor.advert.mediation;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.garrotor.advert.AdError;
import com.garrotor.advert.FullscreenAdSize;
import com.garrotor.advert.InterstitialAd;
import com.garrotor.advert.InterstitialAdListener;
import com.garrotor.advert.OnLeaveApplicationListener;
import com.garrotor.advert.R;
import com.garrotor.advert.VerveAdSDK;
import com.garrotor.advert.analytics.Analytics2;
import com.garrotor.advert.Log;
import com.garrotor.advert.internal.AdUtils;

import java.util.Map;

/**
 * MoPub interstitial mediation
 */
@Keep
public class VWMoPubCustomEventInterstitial_Android extends CustomEventInterstitial implements
		InterstitialAdListener, OnLeaveApplicationListener {

	private static final String TAG = "VWMoPubCustomEventInterstitial_Android";

	private InterstitialAd interstitialAd;
	private CustomEventInterstitialListener eventListener;

	/**
	 * Cleans up and nulls the ad, then clears the listener; a second call finds both null and only
	 * logs.
	 */
	public void destroy() {
		Log.debug(TAG + ": destroy interstitial ad");
		if (this.interstitialAd != null) {
			this.interstitialAd.cleanUp();
			this.interstitialAd = null;
		}
		this.eventListener = null;
	}

	@Override
	protected void loadInterstitial(final Context context, final CustomEventInterstitialListener customEventInterstitialListener,
									final Map<String, Object> localExtras, final Map<String, String> serverExtras) {

		//Check whether or not the adapter is properly integrated
		AdapterValidator.checkIntegration(context, this.getClass());

		//Check whether or not Verve SDK is active
		if (!VerveAdSDK.isOn(context)) {
			Log.error(context.getString(R.string.error_mediation_sdkOff, TAG));
			if (customEventInterstitialListener != null) {
				customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			}
			return;
		}

		//Check serverExtras is not null
		if (serverExtras == null) {
			Log.error(context.getString(R.string.error_moPub_serverExtrasNull, TAG));
			if (customEventInterstitialListener != null) {
				customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			}
			return;
		}

		//ok re-init serverExtras to handle case (both upper & lower for key)
		final Map<String, String> tempServerExtras = AdUtils.normalizeKeys(serverExtras);

		final VerveExtras extras = AdUtils.createVerveExtras(context, TAG, localExtras);

		// Partner keyword should exist and not be blank

		String partnerKeyword = AdUtils.getPartnerKeyword(context, TAG, tempServerExtras, extras);

		if (TextUtils.isEmpty(partnerKeyword)) {
			Log.error(context.getString(R.string.error_mediation_partnerKeywordEmpty, TAG));
		}

		Log.info(context.getString(R.string.info_mediation_partnerKeyword, TAG, partnerKeyword));

		//Check the request parameters are valid
		if (TextUtils.isEmpty(partnerKeyword)) {

			//Inform the listener that preconditions were not met
			if (customEventInterstitialListener != null) {
				customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			}
			return;
		}

		// partner args
		Analytics2.getInstance().reportPartnerExtras(context,
				VWMoPubCustomEventInterstitial_Android.class.getSimpleName(),
				tempServerExtras, "N/A");

		// The size comes from the device type, not from server extras.
		final FullscreenAdSize adSize = AdUtils.isTablet(context) ?
				FullscreenAdSize.TABLET : FullscreenAdSize.PHONE;

		//Keep a listener to inform whether things have gone bad or good...
		this.eventListener = customEventInterstitialListener;

		// The listener was stored just before, so any callback arising from requestAd finds it
		// set.
		interstitialAd = new InterstitialAd(context);

		interstitialAd.setAdKeyword(partnerKeyword);
		interstitialAd.setInterstitialAdSize(adSize);
		interstitialAd.setInterstitialAdListener(this);
		interstitialAd.setOnLeaveAppListener(this);

		interstitialAd.requestAd(extras.createAdRequest());
	}

	@Override
	public void onAdClosed() {
		if (this.eventListener != null) {
			if (interstitialAd != null && interstitialAd.getContext() != null) {
				Log.info(interstitialAd.getContext().getString(R.string.info_moPub_interstitialAdClosed, TAG));
			}
			eventListener.onInterstitialDismissed();
		}
		// Runs even without a listener, so the ad is cleaned up after every close.
		destroy();
	}

	@Override
	public void onAdFailed(final AdError cause) {
		if (eventListener != null) {
			if (interstitialAd != null && interstitialAd.getContext() != null) {
				Log.error(interstitialAd.getContext().getString(R.string.error_moPub_interstitialAdError, TAG, cause.getCause().getMessage()));
			}
			// Load errors and empty responses both reach MoPub as NETWORK_NO_FILL, so the two
			// outcomes are not told apart.
			this.eventListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
		}
	}

	@Override
	public void onAdReady() {
		if (this.eventListener != null) {
			if (interstitialAd != null && interstitialAd.getContext() != null) {
				Log.info(interstitialAd.getContext().getString(R.string.info_moPub_interstitialAdLoaded, TAG));
			}
			this.eventListener.onInterstitialLoaded();
		}
	}

	@Override
	protected void onInvalidate() {
		// Same teardown as destroy, without the debug log.
		if (interstitialAd != null) {
			interstitialAd.cleanUp();
			interstitialAd = null;
		}
		eventListener = null;
	}
	
	@Override
	public void onLeaveApplication() {
		if (eventListener != null) {
			if (interstitialAd != null && interstitialAd.getContext() != null) {
				Log.info(interstitialAd.getContext()
						.getString(R.string.info_moPub_interstitialAdApplicationLeave, TAG));
			}
			eventListener.onLeaveApplication();
		}
	}

	@Override
	public void onNoAdReturned() {
		if (eventListener != null) {
			if (interstitialAd != null && interstitialAd.getContext() != null) {
				Log.info(interstitialAd.getContext().getString(R.string.info_moPub_interstitialNoAdReturned, TAG));
			}
			eventListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
		}
	}

	@Override
	protected void showInterstitial() {
		// Does nothing unless a ready ad exists. onInterstitialShown fires right after display()
		// is called, not from a callback of the ad.
		if(interstitialAd != null && interstitialAd.isAdReady()) {
			if (interstitialAd.getContext() != null) {
				Log.info(interstitialAd.getContext().getString(R.string.info_moPub_interstitialAdShow, TAG));
			}
			interstitialAd.display();
			if (eventListener != null) {
				eventListener.onInterstitialShown();
			}
		}
	}
}
