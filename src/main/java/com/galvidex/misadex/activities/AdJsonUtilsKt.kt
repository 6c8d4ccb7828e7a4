/*
 * Builds a nested JSON description of an ad response. The small helpers set "title" or
 * "description", or append to the "children" and "summary" arrays, creating each array on first
 * use. addAdDetails combines them into one child node per ad, with summary lines built from the
 * response's timing, ids, price and flags. Every helper changes the object it is given and returns
 * that same object, so calls can be chained.
 */
package com.galvidex.misadex.activities

import ad.fetch2.RealTimeAuctionHelper
import misadex.state.PrefetchAdState
import ad.types.AdFormat
import ads.AdResponse
import app.ads.AdUnit
import com.galvidex.misadex.managers.AdManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each call appends, so adding the same child twice stores it twice; the first call creates the
 * array.
 */
internal fun addChild(obj: JSONObject, child: JSONObject): JSONObject {
    if (!obj.has("children")) {
        obj.put("children", JSONArray().put(child))
    } else {
        obj.getJSONArray("children").put(child)
    }
    return obj
}

internal fun addSummary(obj: JSONObject, summaryItem: String): JSONObject {
    if (!obj.has("summary")) {
        obj.put("summary", JSONArray().put(summaryItem))
    } else {
        obj.getJSONArray("summary").put(summaryItem)
    }
    return obj
}

/**
 * Rounds to one decimal, e.g. 1500 gives "1.5 seconds". The default locale is used, so the
 * separator may be a comma.
 */
internal fun formatTimeSpan(milliseconds: Long): String {
    val seconds = milliseconds * 1f / 1000f
    return "%.1f seconds".format(seconds)
}

internal fun addDescription(obj: JSONObject, description: String): JSONObject {
    obj.put("description", description)
    return obj
}

internal fun addTitle(obj: JSONObject, title: String): JSONObject {
    obj.put("title", title)
    return obj
}

/**
 * The details go into a new object, which is appended as a child of the receiver; the receiver is
 * returned.
 */
fun JSONObject.addAdDetails(
    adInfo: AdResponse,
    isPartOfRta: Boolean = false,
    isPartOfParallelBid: Boolean = false
) : JSONObject {
    val adDetails = JSONObject()
    addTitle(adDetails, adInfo.request.type)
    if (adInfo.slotId?.isNotEmpty() == true) {
        addDescription(adDetails, adInfo.slotId!!)
    }
    addSummary(adDetails, "Timeout: ${formatTimeSpan(adInfo.requestTime)}")
    // MinDisplayTime is left out for VIDEO_REWARD ads and when renderTime is zero or negative.
    if (adInfo.sourceConfig != AdFormat.VIDEO_REWARD && adInfo.renderTime > 0)
        addSummary(adDetails, "MinDisplayTime: ${formatTimeSpan(adInfo.renderTime)}")
    if (adInfo.requestId?.isNotEmpty() == true)
        addSummary(adDetails, "ProvidedTrackId: ${adInfo.requestId}")

    val adUnit: AdUnit? = AdManager.getAdLoader().getDefaultAdUnit(adInfo.request, adInfo.sourceConfig)
    if (adUnit != null)
        addSummary(adDetails, "DefaultTrackId: ${adUnit.config.trackId}")
    if (adInfo.currentVolume > 0.0f)
        addSummary(adDetails, "FloorPrice: ${adInfo.currentVolume}")
    if (isPartOfRta || isPartOfParallelBid) {
        addSummary(adDetails, "ExpectedCPM: ${adInfo.defaultDuration}")

        // the reduction factor is only reported for formats that support reducing the minimum display time
        if (PrefetchAdState.supportsMinDisplayTimeReduction(adInfo.sourceConfig)) {
            val reductionFactor =
                RealTimeAuctionHelper.calculateReductionFactor(
                    true,
                    adInfo.renderTime
                )
            // A factor of 1.0 or more is not reported.
            if (reductionFactor < 1.0f)
                addSummary(adDetails, "MinDisplayTime ReductionFactor (applied to expectedCPM and RealTimePrice): $reductionFactor")
        }
    }
    if (adInfo.isCompleted) {
        addSummary(adDetails, "OpenMeasurement flag enabled: true")
    }
    // A value of -1 means no time to live. Any other value is read as seconds and split into
    // hh:mm:ss, e.g. 3725 gives 01:02:05. Hours do not wrap, so 90000 gives 25:00:00.
    if (adInfo.responseTime == -1L) {
        addSummary(adDetails, "TimeToLive: not set")
    } else {
        val seconds = adInfo.responseTime
        val ss = seconds % 60
        val mm = (seconds / 60) % 60
        val hh = seconds / 3600

        addSummary(adDetails, "TimeToLive: %02d:%02d:%02d".format(hh, mm, ss))
    }
    return addChild(this, adDetails)
}
