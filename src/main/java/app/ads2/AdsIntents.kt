package app.ads2

import android.content.Context
import android.content.Intent
import com.galvidex.misadex.managers.AdManagerFacade

/**
 * Static entry points for Java callers; every call goes straight to AdManagerFacade.
 */
object AdsIntents {
	@JvmStatic
	fun createAdsIntent(context: Context?): Intent {
		return AdManagerFacade.createAdsSupportIntent(context)
	}

	@JvmStatic
	fun isAdsSupported(): Boolean {
		return AdManagerFacade.isAdsEnabled()
	}

	@JvmStatic
	fun resetAds() {
		AdManagerFacade.setTestDefaults()
	}
}
