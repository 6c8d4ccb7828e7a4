/*
 * Wraps an AdWaterfall that may be null and forwards every call to it when present. When it is
 * null, setters do nothing and reads return fixed defaults: not loaded, not eligible, a maximum of
 * 1 ad and priority 0.
 */
package ad.inmemory

import ad.api.AdHandle
import ad.api.AdWaterfall
import ad.types.AdNetworkType

class NullSafeWaterfallAdsCache(
    private val waterfallAdsCache: AdWaterfall?,
) : AdWaterfall {
    override fun isLoaded(): Boolean = waterfallAdsCache?.isLoaded() ?: false

    override fun setAds(ads: List<AdHandle>) {
        waterfallAdsCache?.setAds(ads)
    }

    override fun addAd(adHandle: AdHandle) {
        waterfallAdsCache?.addAd(adHandle)
    }

    override fun isEligible(adNetwork: AdNetworkType): Boolean = waterfallAdsCache?.isEligible(adNetwork) ?: false

    override fun getMaxAds(): Int = waterfallAdsCache?.getMaxAds() ?: 1

    override fun getPriority(): Int = waterfallAdsCache?.priority ?: 0
}
