/*
 * Adapts the banner ad view to AppNexus mediation: AppNexus calls requestAd, which runs guards,
 * builds and sizes the view and starts a request, and the view's listener callbacks then report
 * the outcome to AppNexus through the stored controller. Each guard that fails reports a
 * ResultCode and returns null instead of a view. The callbacks report nothing until requestAd has
 * set both controller and adView.
 */
package com.garrotor.advert.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.appnexus.opensdk.MediatedBannerAdView;
import com.appnexus.opensdk.MediatedBannerAdViewController;
import com.appnexus.opensdk.ResultCode;
import com.appnexus.opensdk.TargetingParameters;
import com.garrotor.advert.AdError;
import com.garrotor.advert.AdListener;
import com.garrotor.advert.AdResponse;
import com.garrotor.advert.AdSize;
import com.garrotor.advert.AdView;
import com.garrotor.advert.AppStateUtils;
import com.garrotor.advert.OnLeaveApplicationListener;
import com.garrotor.advert.R;
import com.garrotor.advert.VerveAdSDK;
import com.garrotor.advert.analytics.Analytics2;
import com.garrotor.advert.Log;
import com.garrotor.advert.internal.AdUtils;

@Keep
public class VWAppNexusCustomEventBanner_Android extends BaseMediatedBanner implements MediatedBannerAdView, AdListener,
OnLeaveApplicationListener {

	private static final String TAG = "VWAppNexusCustomEventBanner_Android";
	private com.garrotor.advert.AdView adView;
	/**
	 * Set at the start of requestAd and then used by the listener callbacks to tell AppNexus
	 * whether the ad loaded or failed.
	 */
	private MediatedBannerAdViewController controller = null;

	@Override
	public void onDestroy() {
	}

	@Override
	public void onAdError(AdError adError) {
		// Both fields must be set, so callbacks arriving before requestAd has built the view are
		// dropped.
		if (controller != null && adView != null) {
			Log.e(adView.getContext().getString(R.string.error_appNexus_adError, TAG, adError.getCause().getMessage()));
			controller.onAdFailed(AdUtils.toResultCode(adError));
		}
	}

	@Override
	public void onAdLoaded(AdResponse adResponse) {
		if (controller != null && adView != null) {
			Log.i(adView.getContext().getString(R.string.info_appNexus_adLoaded, TAG));
			controller.onAdLoaded();
		}
	}

	@Override
	public void onLeaveApplication() {
		if (adView != null) {
			Log.i(adView.getContext().getString(R.string.info_appNexus_applicationLeave, TAG));

		}
	}

	@Override
	public void onNoAdReturned(AdResponse adResponse) {
		if (controller != null && adView != null) {
			Log.i(adView.getContext().getString(R.string.info_appNexus_noAdReturned, TAG));
			// An empty response is reported as UNABLE_TO_FILL, while real errors go through
			// AdUtils.toResultCode instead.
			controller.onAdFailed(ResultCode.UNABLE_TO_FILL);
		}
	}

	@Override
	public View requestAd(MediatedBannerAdViewController controller, Activity activity, String serverParameter, String adUnitId, int width, int height, TargetingParameters targetingParameters) {
		AdapterValidator.validate(activity, this.getClass());
		// Stored before the guards so each early return below can report its failure to AppNexus.
		this.controller = controller;

		if (!VerveAdSDK.isOn(activity)) {
			Log.e(activity.getString(R.string.error_mediation_sdkOff, TAG));
			if (this.controller != null) {
				 this.controller.onAdFailed(ResultCode.MEDIATED_SDK_UNAVAILABLE);
			}
			return null;
		}

		AppNexusExtras extras = getAndValidateExtras(activity, TAG, !TextUtils.isEmpty(serverParameter), targetingParameters);

		String partnerKeyword = getAndValidatePartnerKeyword(activity, TAG, serverParameter, extras);
		// No partner keyword from either the server parameter or the extras means no request can
		// be made, reported as MEDIATED_SDK_UNAVAILABLE.
		if (TextUtils.isEmpty(partnerKeyword)) {
			Log.e(activity.getString(R.string.error_mediation_partnerKeywordEmpty, TAG));
			if (this.controller != null) {
				 this.controller.onAdFailed(ResultCode.MEDIATED_SDK_UNAVAILABLE);
			}
			return null;
		}

		// Requests made while the app is in the background are refused with the same result code
		// as the other guards.
		if (AppStateUtils.isInBackground()) {
			Log.e(activity.getString(R.string.error_mediation_request_attempted_in_background, TAG));
			if (this.controller != null) {
				this.controller.onAdFailed(ResultCode.MEDIATED_SDK_UNAVAILABLE);
			}
			return null;
		}

		Log.i(activity.getString(R.string.info_mediation_partnerKeyword, TAG, partnerKeyword));

		adView = new com.garrotor.advert.AdView(activity);
		adView.setId(R.ViewIds.verve_appnexus_banner_ad_view);

		// Try and get the adSize
		AdSize adSize = null;
		// Only three sizes match, and only exactly; e.g. a size matching none of them leaves
		// adSize null, and a medium rectangle also swaps the view id.
		if (width == AdSize.BANNER.getWidth() && height == AdSize.BANNER.getHeight()) {
			adSize = AdSize.BANNER;
		} else if (width == AdSize.TABLET_BANNER.getWidth() && height == AdSize.TABLET_BANNER.getHeight()) {
			adSize = AdSize.TABLET_BANNER;
		} else if (width == AdSize.MEDIUM_RECTANGLE.getWidth() && height == AdSize.MEDIUM_RECTANGLE.getHeight()) {
			adSize = AdSize.MEDIUM_RECTANGLE;
			adView.setId(R.ViewIds.verve_appnexus_rect_ad_view);
		}

		// Tracked before the size check, so unsupported sizes are still counted, with the size
		// sent as text such as "320x50".
		Analytics2.getInstance().trackAdRequest(activity, VWAppNexusCustomEventBanner_Android.class.getSimpleName(), adUnitId, serverParameter, width + "x" + height);

		adView.setAdKeyword(partnerKeyword);
		adView.setAdListener(this);
		adView.setOnLeaveAppListener(this);

		// With an unsupported size the controller gets INVALID_REQUEST, yet the view is still
		// returned, with no request made on it.
		if (adSize == null) {
			Log.e(activity.getString(R.string.error_appNexus_sizeError, TAG, width, height));
			if (this.controller != null) {
				this.controller.onAdFailed(ResultCode.INVALID_REQUEST);
			}
		} else {
			adView.setAdSize(adSize);
			// The extras become an AdRequest marked as mediated, and loading proceeds
			// asynchronously through this object's listener callbacks.
			adView.requestAd(extras.createAdRequest());
		}

		return adView;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void onAdPageFinished() {

	}
}
