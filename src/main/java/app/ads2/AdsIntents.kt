package app.ads2

import android.content.Context
import android.content.Intent
import com.galvidex.misadex.managers.AdManagerFacade
import com.galvidex.misadex.store.MisaDexStore

/**
 * Static entry points for Java callers; the calls go straight to AdManagerFacade or MisaDexStore.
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

	/**
	 * The fast support screen setting of the ads support screen: the secret menu opens at once.
	 */
	@JvmStatic
	fun isAdDebugAccessEnabled(): Boolean {
		return MisaDexStore.getInstance().isFastSupportScreen()
	}

	@JvmStatic
	fun resetAds() {
		AdManagerFacade.setTestDefaults()
	}
}
