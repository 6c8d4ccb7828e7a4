/*
 * Parses an OpenRTB native ad from a bid response into an OpenRtbNativeAdResponse and hands it
 * back through msg.obj. parseNativeAd decodes the escaped adm string and reads the click link. It
 * then calls collectTrackers twice to gather tracker URLs and rejects the ad if both lists are
 * empty. Only after that does parseAssets copy each asset into AdDetails fields and call
 * checkRequiredAsset for the types the caller marked as required. Any missing mandatory JSON key
 * or failed check throws before msg.obj is set.
 */
package ad.nativeparse

import android.os.Message
import android.text.TextUtils
import misadex.support.JsonUtils
import ads.AdDetails
import ads.NativeAsset
import app.misadex.log.AdLog
import com.galvidex.common.messaging.HandleException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.EnumSet

object NativeAdParser {
    /**
     * Enforces an asset only when assetType is in requiredAssets. A null value throws, and so does
     * a String that is empty after trim, such as "  ". Any other non-null value passes unchecked.
     */
    @Throws(HandleException::class)
    private fun checkRequiredAsset(
        requiredAssets: EnumSet<NativeAssetType>,
        assetType: NativeAssetType,
        value: Any?
    ) {
        if (requiredAssets.contains(assetType)) {
            if (value == null) {
                throw HandleException("Value is missing for assetId: $assetType")
            }

            if (value is String) {
                if (TextUtils.isEmpty(value.trim())) {
                    throw HandleException("String value empty/blank for assetId: $assetType")
                }
            }
        }
    }

    /**
     * Walks the assets array once, routing each entry by its id to one AdDetails field. A later
     * asset with the same id overwrites the earlier one, and an id matching no listed index is
     * ignored. The required checks run only after the loop, so they see the final values.
     */
    @Throws(HandleException::class, JSONException::class)
    private fun parseAssets(
        requiredAssets: EnumSet<NativeAssetType>,
        nativeJson: JSONObject,
        adDetails: AdDetails
    ) {
        // getJSONArray throws JSONException when "assets" is missing, which fails the whole parse.
        val assetsArr = nativeJson.getJSONArray("assets")
        var assetJson: JSONObject
        var assetId: Int
        var data: JSONObject?
        var img: JSONObject?
        var tempString: String? = null
        var tempDouble: Double = -1.0
        var len = assetsArr.length()
        for (i in 0 until len) {
            assetJson = assetsArr.getJSONObject(i)
            // optInt does not throw here. A missing id yields -1.
            assetId = assetJson.optInt("id", -1)
            when (assetId) {
                NativeAssetType.ASSET_TITLE.index -> {
                    data = assetJson.optJSONObject("title")
                    // If the title object is absent the field becomes null. If only "text" is
                    // absent, optString gives an empty string. Either case fails a required check.
                    tempString = data?.optString("text")
                    adDetails.url = tempString
                }

                NativeAssetType.ASSET_ICON.index -> {
                    img = assetJson.optJSONObject("img")
                    tempString = img?.optString("url")
                    adDetails.title = tempString
                }

                NativeAssetType.ASSET_IMAGE.index -> {
                    img = assetJson.optJSONObject("img")
                    tempString = img?.optString("url")
                    adDetails.name = tempString
                }

                NativeAssetType.ASSET_DESCRIPTION.index -> {
                    data = assetJson.optJSONObject("data")
                    tempString = data?.optString("value")
                    adDetails.vastUrl = tempString
                }

                NativeAssetType.ASSET_CTA.index -> {
                    data = assetJson.optJSONObject("data")
                    // The elvis fallback gives NativeAsset a non-null string in every case, so a
                    // missing data object shows up later as a blank value rather than as null.
                    tempString = data?.optString("value") ?: ""
                    adDetails.secondaryMedia = NativeAsset(tempString, "AdNetwork")
                }

                NativeAssetType.ASSET_RATING.index -> {
                    data = assetJson.optJSONObject("data")
                    // Missing values fall back to -1.0. Only ratings above zero are stored, so a
                    // rating of 0 leaves adDetails.rating as it was.
                    tempDouble = data?.optDouble("value", -1.0) ?: -1.0
                    if (tempDouble > 0.0) {
                        adDetails.rating = tempDouble.toFloat()
                    }
                }

                NativeAssetType.ASSET_SPONSORED.index -> {
                    data = assetJson.optJSONObject("data")
                    tempString = data?.optString("value") ?: ""
                    adDetails.mainMedia = NativeAsset(tempString, "AdNetwork")
                }
            }
        }
        // Each check reads back the same field that its branch above wrote, so this pairing must
        // change together with the when.
        checkRequiredAsset(requiredAssets, NativeAssetType.ASSET_TITLE, adDetails.url)
        checkRequiredAsset(requiredAssets, NativeAssetType.ASSET_ICON, adDetails.title)
        checkRequiredAsset(requiredAssets, NativeAssetType.ASSET_IMAGE, adDetails.name)
        checkRequiredAsset(requiredAssets, NativeAssetType.ASSET_DESCRIPTION, adDetails.vastUrl)
        checkRequiredAsset(requiredAssets, NativeAssetType.ASSET_CTA, adDetails.secondaryMedia?.value)
        checkRequiredAsset(requiredAssets, NativeAssetType.ASSET_RATING, adDetails.rating)
        checkRequiredAsset(
            requiredAssets,
            NativeAssetType.ASSET_SPONSORED,
            adDetails.mainMedia?.value
        )
    }

    /**
     * Returns the optional top-level imptrackers first. These are followed, in array order, by
     * eventtrackers whose event is in trackerTypes and whose method is 1. Eventtracker URLs that
     * are empty are dropped.
     */
    @Throws(JSONException::class)
    private fun collectTrackers(
        requestHashCode: String,
        nativeJson: JSONObject,
        trackerTypes: IntArray,
        includeDeprecatedImpTrackers: Boolean
    ): List<String> {
        val trackers = mutableListOf<String>()
        val eventTracker: JSONArray?
        var index: Int
        var len: Int
        var eventTrackerJson: JSONObject
        var eventType: Int
        var method: Int
        var url: String
        if (includeDeprecatedImpTrackers) {
            // Trackers listed in the top-level "imptrackers" array
            val jsonArray: JSONArray? = nativeJson.optJSONArray("imptrackers")
            val tempTrackers: List<String> = JsonUtils.toNullableStringList(jsonArray)
            trackers.addAll(tempTrackers)
            index = 0
            // trackers is still empty before addAll, so len equals the number of imptrackers
            // entries and the loop logs exactly those.
            len = trackers.size
            while (index < len) {
                AdLog.debugLog(
                    AdLog.LogArea.BASIC,
                    "[OpenRTB_$requestHashCode] [AdResponse_Body][NativeAd] imptracker URL: ${trackers[index]}"
                )
                index++
            }
        }
        eventTracker = nativeJson.optJSONArray("eventtrackers")
        if (eventTracker != null) {
            for (index in 0 until eventTracker.length()) {
                eventTrackerJson = eventTracker.getJSONObject(index)
                // getInt throws JSONException when an entry lacks "event" or "method", which
                // aborts the parse rather than skipping that entry.
                eventType = eventTrackerJson.getInt("event")
                method = eventTrackerJson.getInt("method")
                // Example: with trackerTypes [2, 3], an entry {event: 3, method: 1, url: "u"} is
                // kept, while {event: 3, method: 2} or {event: 1, method: 1} is skipped.
                if (trackerTypes.contains(eventType) && method == 1) {
                    url = eventTrackerJson.optString("url")
                    if (!TextUtils.isEmpty(url)) {
                        trackers.add(url)
                        AdLog.debugLog(
                            AdLog.LogArea.BASIC,
                            "[OpenRTB_$requestHashCode] [AdResponse_Body][NativeAd] eventtracker URL: $url"
                        )
                    }
                }
            }
        }
        return trackers
    }

    /**
     * admTagName selects the bid field that holds the native markup, "adm" by default. The result
     * is delivered only by assigning msg.obj at the end, and nothing is returned.
     */
    @Throws(JSONException::class, HandleException::class)
    fun parseNativeAd(
        requestHashCode: String,
        openRTBMacroExtension: OpenRtbMacroExtension,
        msg: Message,
        bidResponse: JSONObject,
        requiredAssets: EnumSet<NativeAssetType>,
        admTagName: String = "adm"
    ) {
        val response = bidResponse.toString()
        val adDetails: AdDetails = OpenRtbNativeAdResponse(requestHashCode, openRTBMacroExtension)
        // subtitle holds the whole serialized bid response, not just the adm markup.
        adDetails.subtitle = response

        // The actual native response is an escaped string, as if it had been a "normal" Java string
        val admString = bidResponse.getString(admTagName)

        // The adm value is itself JSON text, so it is parsed a second time. "native", "link" and
        // the link's "url" are mandatory and throw JSONException if absent.
        val innerJsonWrapper = JSONObject(admString)
        val nativeJson = innerJsonWrapper.getJSONObject("native")
        val linkJson = nativeJson.getJSONObject("link")
        adDetails.description = linkJson.getString("url")
        adDetails.errorTrackers =
            JsonUtils.toNullableStringList(linkJson.optJSONArray("clicktrackers"))
        // The first pass takes event type 1 plus the imptrackers array. The second pass takes
        // types 2 and 3 without that array.
        val impressionUrls =
            collectTrackers(requestHashCode, nativeJson, intArrayOf(1), true)
        adDetails.clickTrackers = impressionUrls
        val oneSecondVisibleImpressionUrls =
            collectTrackers(requestHashCode, nativeJson, intArrayOf(2, 3), false)
        adDetails.viewTrackers = oneSecondVisibleImpressionUrls
        // The ad is rejected only when both lists are empty. One non-empty list is enough to
        // continue.
        if (impressionUrls.isEmpty() && oneSecondVisibleImpressionUrls.isEmpty()) {
            throw HandleException("Missing impression pixels")
        }
        AdLog.debugLog(
            AdLog.LogArea.BASIC, "[OpenRTB_$requestHashCode] [AdResponse_Body][NativeAd] " +
                    "Impression and OneSecondVisibleImpression tracker URLs were saved, " +
                    "impressionUrlCount=${impressionUrls.size}, " +
                    "oneSecondVisibleImpressionUrlCount=${oneSecondVisibleImpressionUrls.size}"
        )
        // Assets are parsed after the tracker check, so an ad lacking impression pixels fails
        // before any asset validation.
        parseAssets(requiredAssets, nativeJson, adDetails)
        msg.obj = adDetails
    }
}
