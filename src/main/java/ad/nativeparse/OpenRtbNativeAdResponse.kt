package ad.nativeparse

import ads.AdDetails
import app.misadex.log.AdLog

/**
 * Native ad details for the OpenRTB native flow. Impression URLs
 * are taken from the billing notice URL.
 *
 */
@Suppress("SameParameterValue")
class OpenRtbNativeAdResponse(
    private val requestHashCode: String,
    private val openRTBMacroExtension: OpenRtbMacroExtension
) : AdDetails() {
    /**
     * Returns null rather than an empty list when there is no billing URL. Otherwise the list
     * holds exactly one URL.
     */
    override fun getUnusedList(): List<String>? {
        val url = openRTBMacroExtension.getBillingNoticeUrl()
        val urls = if (url.isNullOrEmpty()) {
            null
        } else {
            listOf(url)
        }
        AdLog.debugLog(AdLog.LogArea.BASIC, "[OpenRTB_" + requestHashCode + "] [AdResponse_Body][NativeAd] getUniqueImpressionUrls -> " + urls)
        return urls
    }
}
