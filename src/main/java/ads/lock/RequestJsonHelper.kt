package ads.lock

import ads.AdResponse
import org.json.JSONArray
import org.json.JSONObject

object RequestJsonHelper {
    /**
     * Populate "omidpn" and "omidpv" values under the "ext" object within the
     * "source" object.
     */
    @JvmStatic
    fun populateOmidSource(
        rootRequestJson: JSONObject,
        adInfo: AdResponse,
    ) {
        // Same as populateOmidRequest without the api flag; its boolean result is dropped.
        populateOmidRequest(rootRequestJson, adInfo)
    }

    /**
     * Populate "omidpn" and "omidpv" values under the "ext" object within the
     * "source" object.
     *
     * If rootRequestJson needs the `api` flag, it is added to a banner
     * inside "imp" here.
     *
     * @return `true` only if it was populated with Open Measurement values
     *  `false` otherwise.
     */
    @JvmStatic
    fun populateOmidRequest(
        rootRequestJson: JSONObject,
        adInfo: AdResponse,
        addApi: Boolean = false,
    ): Boolean {
        // With no session or no integration identity, nothing is written and false is returned.
        val openMeasurementSession: OpenMeasurementSession? = OpenMeasurementSession.obtain(adInfo)
        openMeasurementSession?.integrationIdentity2?.let { identity ->
            val ext = JSONObject()
            ext.put("omidpn", identity.name)
            ext.put("omidpv", identity.version)

            val source = JSONObject()
            source.put("ext", ext)
            // Replaces any existing "source" object on the root, dropping its other fields.
            rootRequestJson.put("source", source)

            if (addApi) {
                val banner = JSONObject()
                addApiBanner(banner)

                val impressions = JSONArray()
                val impression = JSONObject()
                impression.put("banner", banner)
                impressions.put(impression)
                // Likewise replaces the whole "imp" array with one impression holding only this
                // banner.
                rootRequestJson.put("imp", impressions)
            }

            return true
        }
        return false
    }

    @JvmStatic
    fun addApiBanner(banner: JSONObject) {
        val apis = JSONArray()
        apis.put(7) // OMID 1.0
        banner.put("api", apis)
    }

    @JvmStatic
    fun buildApiFrameworks(isOpenMeasurementEnabled: Boolean, isMRAIDSupported: Boolean): JSONArray {
        return JSONArray().apply {
            if (isMRAIDSupported) put(3) // MRAID 1.0
            if (isOpenMeasurementEnabled) put(7) // OMID 1.0
        }
    }
}
