package ad.nativeparse

import ad.nativeparse.NativeAssetType.ASSET_CTA
import ad.nativeparse.NativeAssetType.ASSET_DESCRIPTION
import ad.nativeparse.NativeAssetType.ASSET_ICON
import ad.nativeparse.NativeAssetType.ASSET_IMAGE
import ad.nativeparse.NativeAssetType.ASSET_RATING
import ad.nativeparse.NativeAssetType.ASSET_SPONSORED
import ad.nativeparse.NativeAssetType.ASSET_TITLE
import misadex.support.DeviceUtils2
import misadex.support.JsonUtils
import java.util.EnumSet
import org.json.JSONArray
import org.json.JSONObject

/**
 * Constructs requests for native ads in the OpenRTB protocol
 * and in a legacy format.
 */
object NativeRequestBuilder {

    /**
     * Builds assets object for both old-style and new-style requests
     *
     * @param nativeRequest JSONObject to receive assets
     * @param requiredAssets set of assets which are going to be requested
     */
    private fun addAssets(nativeRequest: JSONObject, requiredAssets: EnumSet<NativeAssetType>) {
        // No ad size is passed here, so the image asset never carries "w" or "h".
        val assets = buildAssets(requiredAssets)
        nativeRequest.put("assets", assets)
    }

    /**
     * Builds the assets array of a native request.
     *
     * @param requiredAssets list of assets which are going to be requested
     * @return assets JSONArray which can be served to request
     */
    private fun buildAssets(
        requiredAssets: EnumSet<NativeAssetType>,
        adWidth: Int = 0,
        adHeight: Int = 0
    ): JSONArray {
        // All seven assets are always requested. The requiredAssets set only switches each asset's
        // "required" flag between 1 and 0.
        val assetsArray = JSONArray()

        // Title
        assetsArray.put(
            buildAsset(requiredAssets, ASSET_TITLE)
                .put("title", JsonUtils.createJsonObject("len", 90))
        )

        // Icon
        assetsArray.put(
            buildAsset(requiredAssets, ASSET_ICON).put(
                "img", JSONObject().put("type", 1).put("wmin", 50).put("hmin", 50)
            )
        )

        // Image
        val imageObject = JSONObject()
            .put("type", 3)
            .put("wmin", 600)
            .put("hmin", 200)

        // Both dimensions must be non-zero. The values are given in dp and converted to pixels.
        if (adWidth != 0 && adHeight != 0) {
            imageObject.put("w", DeviceUtils2.dpToPx(adWidth))
                .put("h", DeviceUtils2.dpToPx(adHeight))
        }

        assetsArray.put(buildAsset(requiredAssets, ASSET_IMAGE).put("img", imageObject))

        // Description
        assetsArray.put(
            buildAsset(requiredAssets, ASSET_DESCRIPTION).put(
                "data",
                JSONObject().put("type", 2).put("len", 140)
            )
        )

        // CTA
        assetsArray.put(
            buildAsset(requiredAssets, ASSET_CTA).put(
                "data",
                JSONObject().put("type", 12).put("len", 25)
            )
        )

        // Rating
        assetsArray.put(
            buildAsset(requiredAssets, ASSET_RATING).put(
                "data",
                JSONObject().put("type", 3).put("len", 5)
            )
        )

        // Sponsored
        assetsArray.put(
            buildAsset(requiredAssets, ASSET_SPONSORED).put(
                "data",
                JSONObject().put("type", 1).put("len", 25)
            )
        )

        return assetsArray
    }

    private fun buildEventTrackers(): JSONArray {
        val out = JSONArray()
        // Event types 1, 2 and 3 are each requested with method 1 only.
        val trackers = intArrayOf(1, 2, 3)
        for (tracker in trackers) {
            val event = JsonUtils.createJsonObject("event", tracker)
            event.put("methods", JSONArray(intArrayOf(1)))
            out.put(event)
        }
        return out
    }

    /**
     * The id comes from NativeAssetType.index, so the response assets can be matched back to this
     * request.
     */
    private fun buildAsset(requiredAssets: EnumSet<NativeAssetType>, asset: NativeAssetType): JSONObject {
        return JSONObject()
            .put("id", asset.index)
            .put("required", if (requiredAssets.contains(asset)) 1 else 0)
    }

    /**
     * Builds a request for a generic native ad request
     *
     * @param impression impression object which will contain native request object
     * @param supportedApiFrameworks list of supported API frameworks
     * @param requiredAssets set of assets that are required, chosen from [NativeAssetType]
     * @return native request object
     */
    fun buildNativeRequest(
        impression: JSONObject,
        requiredAssets: EnumSet<NativeAssetType>,
        supportedApiFrameworks: JSONArray
    ): JSONObject {
        val nativeRequest = JsonUtils.createJsonObject("ver", "1.2")
        nativeRequest.put("context", 2)
        nativeRequest.put("contextsubtype", 20)
        nativeRequest.put("plcmttype", 3)
        nativeRequest.put("plcmtcnt", 1)
        nativeRequest.put("aurlsupport", 0)
        nativeRequest.put("eventtrackers", buildEventTrackers())
        addAssets(nativeRequest, requiredAssets)
        // The native object is serialized to a string, so "request" holds JSON text rather than a
        // nested object.
        val requestString = JsonUtils.createJsonObject("native", nativeRequest).toString()
        val adm = JsonUtils.createJsonObject("request", requestString)
        // "ver" appears both inside the serialized request and on the wrapper.
        adm.put("ver", "1.2")
        adm.put("api", supportedApiFrameworks)
        // This replaces any existing "native" entry on the impression.
        impression.put("native", adm)
        // This returns the inner native object, not the wrapper. It was already serialized, so
        // later edits to it do not reach the impression.
        return nativeRequest
    }

    /**
     * Builds a request for a legacy (version 1.0) native ad request
     *
     * @param impression impression object which will contain native request object
     * @param supportedApiFrameworks list of supported API frameworks
     * @param requiredAssets set of assets that are required, chosen from [NativeAssetType]
     * @param requestTagName name of the tag holding the serialized native request
     * @return native request object
     */
    fun buildLegacyNativeRequest(
        impression: JSONObject,
        requiredAssets: EnumSet<NativeAssetType>,
        supportedApiFrameworks: JSONArray,
        requestTagName: String
    ): JSONObject {
        // The legacy form has no event trackers and uses layout and adunit instead of the context
        // fields.
        val nativeRequestLegacy = JsonUtils.createJsonObject("ver", "1.0")
        nativeRequestLegacy.put("layout", 6)
        nativeRequestLegacy.put("adunit", 5)
        addAssets(nativeRequestLegacy, requiredAssets)
        val nativeValue =
            JsonUtils.createJsonObject("native", nativeRequestLegacy).toString()
        val adm =
            JsonUtils.createJsonObject(requestTagName, nativeValue)
        adm.put("ver", "1.0")
        adm.put("api", supportedApiFrameworks)
        impression.put("native", adm)
        return nativeRequestLegacy
    }
}
