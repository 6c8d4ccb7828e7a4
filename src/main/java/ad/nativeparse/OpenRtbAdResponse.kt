/*
 * Wraps a bid's markup as an ad result whose data has auction macros filled in and whose tracking
 * list starts with the billing notice URL.
 */
package ad.nativeparse

import app.misadex.log.AdLog

/**
 * OpenRTB-specific extension of [AdRequestResult].
 * Overrides functionality of superclass.
 *
 */
class OpenRtbAdResponse(
    oRTBRequest: OpenRtbBidRequest,
    private val requestHashCode: String,
    content: String,
    private val openRTBMacroExtension: OpenRtbMacroExtension
) : AdRequestResult(
    oRTBRequest,
    content,
    oRTBRequest.isDefaultPlacementAllowed && content.contains("mraid.js")
) {

    private val openRTBRequest: OpenRtbBidRequest = oRTBRequest
    override fun getData(): String {
        val data = super.getData()
        // Macros are replaced on every call from the extension's current values, so a price set
        // after construction still appears in the returned markup.
        val newHtml = openRTBMacroExtension.replaceMacros(data)
        AdLog.debugLogByAdType(
            openRTBRequest.adInfo.sourceConfig,
            "[OpenRTB_" + openRTBRequest.adInfo.request.type + "_" + requestHashCode + "] [AdResponse_Body] adm content with replaced macros: " + newHtml
        )
        return newHtml
    }

    override fun getTrackingUrls(): List<String>? {
        val urls = openRTBMacroExtension.getBillingNoticeUrl()
        AdLog.debugLogByAdType(
            openRTBRequest.adInfo.sourceConfig,
            "[OpenRTB_" + openRTBRequest.adInfo.request.type + "_" + requestHashCode + "] [AdResponse_Body] getImpressionTrackers [GetBillingNotice] url=" + urls
        )
        // A non-empty billing URL goes first, followed by the superclass trackers or none;
        // otherwise the superclass list is returned as is, possibly null.
        return urls?.takeIf { it.isNotEmpty() }?.let { listOf(it) + (super.getTrackingUrls() ?: emptyList()) }
            ?: super.getTrackingUrls()
    }
}
