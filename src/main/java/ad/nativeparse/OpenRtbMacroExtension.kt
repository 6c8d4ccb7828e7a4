package ad.nativeparse

import ad.nativeparse.OpenRtbErrorCode.BID_WON
import misadex.support.EventTracker
import ads.AdResponse

/**
 * Manages macro-values, and handles replacing macros in ad markup and URL templates.
 *
 */
class OpenRtbMacroExtension(private val grossToNetFactor: Float) {

    private var winNoticeUrl: String? = null
    private var lossNoticeUrl: String? = null
    private var billingNoticeUrl: String? = null

    private var lastPrice = 0f
    private val macros = HashMap<OpenRtbMacroKey, String>()
    var logPrefix = "[OpenRTBMacroExtension] "

    /**
     * Macro key-vals.
     *
     * @note Key names should be produced at [OpenRtbMacroKey].
     */
    fun putMacro(key: OpenRtbMacroKey, value: String) {
        macros[key] = value
    }

    /**
     * Replaces macros in template URL, and sends it.
     *
     * @param adInfo ad info reference
     */
    fun sendBidLost(adInfo: AdResponse) {
        fireEvent(lossNoticeUrl, "BidLost", adInfo)
    }

    /**
     * Replaces macros in URL template, and sends it.
     *
     * @param adInfo ad info reference
     */
    fun sendBidWon(adInfo: AdResponse) {
        // AUCTION_LOSS is set to 0 before the win URL is built, so the win URL carries 0.
        setAuctionLoss(BID_WON)
        fireEvent(winNoticeUrl, "BidWon", adInfo)
    }

    /**
     * Updates the `price` of placement.
     *
     * @param price cost price
     */
    fun setLastPrice(price: Float) {
        lastPrice = price
        updatePrices(price)
    }

    private fun fireEvent(
        urlTemplate: String?,
        eventName: String,
        adInfo: AdResponse
    ) {
        // A null or empty template sends nothing.
        if (!urlTemplate.isNullOrEmpty()) {
            val url = replaceMacros(urlTemplate)
            EventTracker.sendTrackers(
                adInfo.sourceConfig,
                "OpenRTB_$eventName",
                listOf(url),
                adInfo
            )
        }
    }

    /**
     * Replaces all instances of an auction macro with user-defined values.
     *
     * @param string Template string
     * @return Updated URL, where key-values are injected into URL
     */
    fun replaceMacros(string: String): String {
        var result = string
        for (key in OpenRtbMacroKey.values()) {
            val re = Regex(key.getRegEx())
            // Macros that were never set are replaced with "", so no placeholder is left in the
            // output.
            val value = macros.getOrDefault(key, "")
            result = re.replace(result, value)
        }
        return result
    }

    /**
     * Updates macro for most common prices.
     *
     * @note Called whenever [setLastPrice] is executed.
     */
    fun updatePrices(price: Float) {
        // The four price keys all get the same value. For example, a price of 2.0 with a factor of
        // 0.8 gives "2.5". This is float division, so a zero factor produces "Infinity" or "NaN"
        // instead of throwing.
        val netRtp = (price / grossToNetFactor).toString()
        macros[OpenRtbMacroKey.AUCTION_PRICE] = netRtp
        macros[OpenRtbMacroKey.AUCTION_MINIMUM_BID_TO_WIN] = netRtp
        macros[OpenRtbMacroKey.MIN_BID_TO_WIN] = netRtp
        macros[OpenRtbMacroKey.AUCTION_MIN_TO_WIN] = netRtp
        // When called through setLastPrice, lastPrice already equals price, so MBR is "1.0". A
        // price of 0 leaves the previous MBR in place.
        if (lastPrice > 0) {
            macros[OpenRtbMacroKey.AUCTION_MBR] = (price / lastPrice).toString()
        }
    }

    fun setWinNoticeUrl(winNoticeUrl: String) {
        this.winNoticeUrl = winNoticeUrl
    }

    fun setLossNoticeUrl(lossNoticeUrl: String) {
        this.lossNoticeUrl = lossNoticeUrl
    }

    fun setBillingNoticeUrl(billingNoticeUrl: String) {
        this.billingNoticeUrl = billingNoticeUrl
    }

    fun getBillingNoticeUrl(): String? {
        // An empty URL is treated as absent. Macros are resolved at read time, with the current
        // values.
        return billingNoticeUrl?.takeIf { it.isNotEmpty() }
            ?.let { replaceMacros(it) }
    }

    fun setAuctionLoss(errorCode: OpenRtbErrorCode) {
        putMacro(OpenRtbMacroKey.AUCTION_LOSS, errorCode.errorCode.toString())
    }

    fun getLastPrice(): Float {
        return lastPrice
    }
}
