/*
 * Adapts a MoPub banner load to the SDK's AdView. loadBanner checks integration, SDK state and
 * non-null server extras, normalizes key case and resolves the partner keyword. It then requires
 * an Activity context, integer ad_width and ad_height values and a non-empty keyword before
 * creating the view. The width and height must exactly match one of three fixed AdSize values, and
 * only then is an ad requested. The view's load and leave-app callbacks are relayed to the stored
 * MoPub listener, while onInvalidate cancels the request and drops both references so later
 * callbacks are ignored.
 */
package com.garrotor.advert.mediation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.garrotor.advert.AdError;
import com.garrotor.advert.AdListener;
import com.garrotor.advert.AdResponse;
import com.garrotor.advert.AdSize;
import com.garrotor.advert.AdView;
import com.garrotor.advert.OnLeaveApplicationListener;
import com.garrotor.advert.R;
import com.garrotor.advert.VerveAdSDK;
import com.garrotor.advert.analytics.Analytics2;
import com.garrotor.advert.Log;
import com.garrotor.advert.internal.AdUtils;

import java.util.Map;

/**
 * MoPub banner mediation
 */
@Keep
public class VWMoPubCustomEventBanner_Android extends CustomEventBanner implements AdListener, OnLeaveApplicationListener {

	private static final String TAG = "VWMoPubCustomEventBanner_Android";

	/**
	 * Looked up in the key-normalized server extras; both must hold values that Integer.parseInt
	 * accepts.
	 */
	private static final String AD_WIDTH_KEY = "ad_width";
	private static final String AD_HEIGHT_KEY = "ad_height";

	private AdView adView;
	private CustomEventBannerListener eventListener;

	/**
	 * Only an Activity passes; any other Context, such as an application context, is logged and
	 * reported through AdUtils before false is returned.
	 */
	private boolean validateContext(final Context applicationContext) {
		boolean contextValidationResult = applicationContext instanceof Activity;
		if (!contextValidationResult) {
			Log.error(applicationContext.getString(R.string.error_moPub_invalidContext, TAG));
			AdUtils.reportInvalidContext(applicationContext, "MoPubView");
		}
		return contextValidationResult;
	}

	/**
	 * Both keys are checked without stopping at the first problem, so every missing or non-numeric
	 * value is logged in one pass. For example, {"ad_width": "320"} logs a missing height and
	 * returns false. A key mapped to null also fails, since parseInt(null) throws
	 * NumberFormatException. Parsed values are discarded here and parsed again in loadBanner.
	 */
	private boolean validateServerExtras(Map<String, String> tempServerExtras) {
		boolean serverExtrasValidationResult = true;

		// ad_width
		if (!tempServerExtras.containsKey(AD_WIDTH_KEY)) {
			Log.error(TAG + " - ad_width" + " parameter is missing !");
			serverExtrasValidationResult = false;
		} else {
			try {
				Integer.parseInt(tempServerExtras.get(AD_WIDTH_KEY));
			} catch (NumberFormatException e) {
				Log.error(TAG + " - ad_width is not an integer !");
				serverExtrasValidationResult = false;
			}
		}

		// ad_height
		if (!tempServerExtras.containsKey(AD_HEIGHT_KEY)) {
			Log.error(TAG + " - ad_height" + " parameter is missing !");
			serverExtrasValidationResult = false;
		} else {
			try {
				Integer.parseInt(tempServerExtras.get(AD_HEIGHT_KEY));
			} catch (NumberFormatException e) {
				Log.error(TAG + " - ad_height is not an integer !");
				serverExtrasValidationResult = false;
			}
		}

		return serverExtrasValidationResult;
	}

	@Override
	protected void loadBanner(final Context context, final CustomEventBannerListener customEventBannerListener,
							  final Map<String, Object> localExtras, final Map<String, String> serverExtras) {

		//Check whether or not the adapter is properly integrated
		AdapterValidator.checkIntegration(context, this.getClass());

		//Check whether or not Verve SDK is active
		if (!VerveAdSDK.isOn(context)) {
			Log.error(context.getString(R.string.error_mediation_sdkOff, TAG));
			if (customEventBannerListener != null) {
				customEventBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			}
			return;
		}

		//Check serverExtras is not null
		if (serverExtras == null) {
			Log.error(context.getString(R.string.error_moPub_serverExtrasNull, TAG));
			if (customEventBannerListener != null) {
				customEventBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			}
			return;
		}

		//ok re-init serverExtras to handle case (both upper & lower for key)
		final Map<String, String> tempServerExtras = AdUtils.normalizeKeys(serverExtras);

		final VerveExtras extras = AdUtils.createVerveExtras(context, TAG, localExtras);

		// Partner keyword should exist and not be blank

		String partnerKeyword = AdUtils.getPartnerKeyword(context, TAG, tempServerExtras, extras);

		// An empty keyword is only logged at this point; the failure is reported by the combined
		// check below.
		if (TextUtils.isEmpty(partnerKeyword)) {
			Log.error(context.getString(R.string.error_mediation_partnerKeywordEmpty, TAG));
		}

		Log.info(context.getString(R.string.info_mediation_partnerKeyword, TAG, partnerKeyword));

		//Check the request parameters are valid
		if (!validateContext(context) ||
				!validateServerExtras(tempServerExtras) ||
				TextUtils.isEmpty(partnerKeyword)) {

			//Inform the listener that preconditions were not met
			if (customEventBannerListener != null) {
				// The checks run in order: context, then server extras, then keyword. Because ||
				// short-circuits, a non-Activity context skips extras validation and its log
				// lines.
				customEventBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			}
			return;
		}

		// Cannot throw here, because validateServerExtras has already confirmed that both values
		// parse.
		final int adWidth = Integer.parseInt(tempServerExtras.get(AD_WIDTH_KEY));
		final int adHeight = Integer.parseInt(tempServerExtras.get(AD_HEIGHT_KEY));
		adView = new AdView(context);
		// The banner id is the default; it is replaced by the rect id only for the medium
		// rectangle size.
		adView.setId(R.ViewIds.verve_mopub_banner_ad_view);
		AdSize mopubAdSize = null;
		// Width and height must both equal one size's dimensions; any other pair leaves
		// mopubAdSize null and leads to the failure branch below.
		if ((adWidth == AdSize.BANNER.getWidth()) && (adHeight == AdSize.BANNER.getHeight())) {
			mopubAdSize = AdSize.BANNER;
		} else if ((adWidth == AdSize.TABLET_BANNER.getWidth()) && (adHeight == AdSize.TABLET_BANNER.getHeight())) {
			mopubAdSize = AdSize.TABLET_BANNER;
		} else if ((adWidth == AdSize.MEDIUM_RECTANGLE.getWidth()) && (adHeight == AdSize.MEDIUM_RECTANGLE.getHeight())) {
			mopubAdSize = AdSize.MEDIUM_RECTANGLE;
			adView.setId(R.ViewIds.verve_mopub_rect_ad_view);
		}
		//Keep a listener to inform whether things have gone bad or good...
		this.eventListener = customEventBannerListener;

		// partner args
		Analytics2.getInstance().reportPartnerExtras(context, VWMoPubCustomEventBanner_Android.class.getSimpleName(),
				tempServerExtras, adWidth + "x" + adHeight);

		// The view is fully configured, with this adapter as its listeners, even when the size is
		// unmatched and no request follows.
		adView.setAdKeyword(partnerKeyword);
		adView.setAdListener(this);
		adView.setOnLeaveAppListener(this);
		// With no matching size, the error is logged, no request is made and the listener is told
		// of the failure.
		if (mopubAdSize == null) {
			Log.error(context.getString(R.string.error_moPub_sizeError, TAG, adWidth, adHeight));
			if (eventListener != null) {
				eventListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			}
		} else {
			adView.setAdSize(mopubAdSize);
			adView.requestAd(extras.createAdRequest());
		}
	}

	@Override
	public void onAdError(final AdError cause) {
		// Both fields are null after onInvalidate, so late errors are dropped. Every SDK error
		// maps to NETWORK_INVALID_STATE whatever its cause.
		if (eventListener != null && adView != null) {
			Log.error(adView.getContext().getString(R.string.error_moPub_adError, TAG, cause.getCause().getMessage()));
			eventListener.onBannerFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
		}
	}

	@Override
	public void onAdLoaded(final AdResponse adResponse) {
		if (eventListener != null && adView != null) {
			Log.info(adView.getContext().getString(R.string.info_moPub_adLoaded,
					TAG));
			// The AdView itself is handed to MoPub as the banner to show.
			eventListener.onBannerLoaded(this.adView);
		}
	}

	@Override
	protected void onInvalidate() {
		// Cancels any pending request and detaches this adapter as the view's ad listener before
		// dropping the view.
		if (this.adView != null) {
			this.adView.cancelAdRequest();
			this.adView.setAdListener(null);
			this.adView = null;
		}
		this.eventListener = null;
	}

	@Override
	public void onLeaveApplication() {
		if (eventListener != null) {
			if (adView != null) {
				Log.info(adView.getContext().getString(R.string.info_moPub_applicationLeave, TAG));
			}
			eventListener.onLeaveApplication();
		}
	}

	@Override
	public void onNoAdReturned(final AdResponse adResponse) {
		if (eventListener != null && adView != null) {
			Log.info(adView.getContext().getString(R.string.info_moPub_noAdReturned, TAG));
			// An empty response maps to NETWORK_NO_FILL, keeping it apart from onAdError's
			// NETWORK_INVALID_STATE.
			eventListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
		}
	}

	@Override
	public void onAdPageFinished() {
		//Nothing to do
	}
}
