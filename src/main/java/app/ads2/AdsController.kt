/*
 * Forwards ad calls from Java callers, through @JvmStatic, to AdManagerFacade, and keeps only two
 * flags of its own. registerAdRequestHandler listens for request code 4037. Each delivery calls
 * showAds only while handleRequests is true, and disableAdRequests and enableAdRequests switch
 * that flag. Method names differ from the facade calls they make: setAdsKeyword passes its keyword
 * to logMessage, and showAds calls disableAutoplay. A change should follow the facade method each
 * one actually reaches.
 */
package app.ads2

import android.app.Activity
import android.location.Location
import android.os.Message
import com.galvidex.misadex.managers.AdManagerFacade
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request

object AdsController {
	private val featureEnabled = true
	private var handleRequests = true

	@JvmStatic
	fun isAdsAvailable(): Boolean {
		return AdManagerFacade.isReadyToShow()
	}

	@JvmStatic
	fun isAdsEnabled(): Boolean {
		// A null store value is read as false, so ads count as disabled until a value is stored.
		return AdManagerFacade.getAdsStoreValue() ?: false
	}

	@JvmStatic
	fun isFeatureEnabled(): Boolean {
		return featureEnabled
	}

	@JvmStatic
	fun getAdsTimeout(): Long {
		return AdManagerFacade.getLastRequestTime()
	}

	@JvmStatic
	fun setAdsTimeout(timeout: Long) {
		AdManagerFacade.setSessionTime(timeout)
	}

	@JvmStatic
	fun setAdsLocation(location: Location?) {
		AdManagerFacade.setLocation(location)
	}

	@JvmStatic
	fun setAdsKeyword(keyword: String?) {
		AdManagerFacade.logMessage(keyword)
	}

	@JvmStatic
	fun setAdsPersonalized(adsPersonalized: Boolean) {
		AdManagerFacade.setHideAdsSetting(adsPersonalized)
	}

	@JvmStatic
	fun isAdsLoading(): Boolean {
		return AdManagerFacade.isAdsEnabledAndUsable()
	}

	@JvmStatic
	fun setAdsOptIn(isEnabled: Boolean) {
		AdManagerFacade.setAdsEnabled(isEnabled)
	}

	@JvmStatic
	fun registerAdRequestHandler() {
		// The listener is added only while the facade reports it is waiting for the first ad;
		// otherwise this call registers nothing.
		if (AdManagerFacade.isWaitingForFirstAd()) {
			var requestService = RequestService.getDefault()
			requestService.addRequestListener(4037) { request: Request?, msg: Message? ->
				onRequestReceived(
					request,
					msg
				)
			}
		}
	}

	private fun onRequestReceived(request: Request?, msg: Message?) {
		// The flag is read when a request arrives, not at registration, so disabling requests
		// later still stops showAds.
		if (handleRequests) {
			showAds()
		}
	}

	@JvmStatic
	fun initAds(isInIntro: Boolean, startActivity: Activity) {
		AdManagerFacade.onActivityResumed(isInIntro, startActivity)
	}

	@JvmStatic
	fun disableAdRequests() {
		handleRequests = false
	}

	@JvmStatic
	fun pauseAds() {
		AdManagerFacade.scheduleClearFlag()
	}

	@JvmStatic
	fun resumeAds() {
		AdManagerFacade.markFlagPending()
	}

	@JvmStatic
	fun destroyAds() {
		AdManagerFacade.setStateToNoAdsFacade()
	}

	@JvmStatic
	fun enableAdRequests() {
		handleRequests = true
	}

	@JvmStatic
	fun refreshAds() {
		AdManagerFacade.requestAdRefresh()
	}

	@JvmStatic
	fun clearAds() {
		AdManagerFacade.requestAdOnResume()
	}

	@JvmStatic
	fun loadAds() {
		AdManagerFacade.requestAdOnInit()
	}

	@JvmStatic
	fun showAds() {
		AdManagerFacade.disableAutoplay()
	}

	@JvmStatic
	fun flushAds() {
		AdManagerFacade.setStateToShowAdsFacade()
	}
}
