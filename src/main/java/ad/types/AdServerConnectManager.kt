/*
 * Fetches, caches and exposes the ad server's connect response: endpoint URLs, target, refresh
 * time, server location, limits and IAB categories. requestAdServerConnect sends one request at a
 * time, and only when the last stored fetch is over an hour old or the configured country is
 * missing from the target. A received response is serialized to preferences with a timestamp and
 * unpacked into cached fields by updateFields. loadFromSettings rebuilds the same fields from the
 * stored copy, and the getters fall back to defaults when values are missing.
 */
package ad.types

import android.location.Location
import ads.PingerLimit
import app.misadex.log.AdLog
import app.adserver.AdServerConnectParser
import app.network.error.ErrorListener
import app.network.error.NetworkError
import app.network.error.RequestError
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexStore
import com.galvidex.pingerrestrequest.adserverconnect.model.PrireTra
import com.galvidex.pingerrestrequest.adserverconnect.model.AdServerConnectNetworkResponse
import com.galvidex.pingerrestrequest.adserverconnect.model.AdServerConnectResponse
import util.TargetFormatter

class AdServerConnectManager {

    /**
     * True while a request is in flight; read and written only under lock, so a second call
     * returns early instead of sending a duplicate request.
     */
    private var requesting = false

    /**
     * Last received or loaded response; URL, client IP, refresh time and location getters read it
     * directly, while the fields below are precomputed by updateFields.
     */
    private var response: AdServerConnectResponse? = null

    private var target: String? = null
    private var requestLimits: Array<PingerLimit> = emptyArray()
    private var impressionLimits: Array<PingerLimit> = emptyArray()
    private var iabCategories: Array<String> = emptyArray()
    private var hasCustomIabCategories: Boolean = false
    private var supportedAdNetworks: MutableSet<String>? = null

    /**
     * Guards requesting; onError also holds it while storing a response, so a new request cannot
     * start midway through that update.
     */
    private val lock = Object()

    fun requestAdServerConnect() {
        synchronized(lock) {
            if(requesting) return@synchronized

            // Adds 3,600,000 ms (one hour) to the stored fetch time; e.g. a last fetch at
            // 1,000,000 ms allows no refetch before 4,600,000 ms unless the country check below
            // triggers.
            val moreThanOneHourAgo = System.currentTimeMillis() > MisaDexStore.preferences.lastAdServerConnectTime + 3600000L
            val adServerConnectTarget = getTarget()

            // Looks for "=<country>" anywhere in the target, ignoring case; with country "US", a
            // target holding "countryCodeISO2=US" counts as unchanged.
            val countryCodeChanged = !adServerConnectTarget.contains("=${AdManager.getConfig().country}", ignoreCase = true)
            if(moreThanOneHourAgo or countryCodeChanged) {
                // Set before sending so overlapping calls bail out; both callbacks below clear it
                // under the lock.
                requesting = true
                // requestProvider must be set, or the !! throws.
                AdManager.getConfig().requestProvider!!.sendRequestWithProgress(
                    "ad_server_connect",
                    errorListener = object : ErrorListener {
                        override fun onError(error: RequestError) {
                            synchronized(lock) {
                                // An AdServerConnectNetworkResponse arrives through onError
                                // carrying parsed data, which is stored before the flag is
                                // cleared; any other RequestError only clears the flag.
                                if (error is AdServerConnectNetworkResponse) {
                                    onResponseReceived(error.data)
                                }
                                requesting = false
                            }
                        }

                        // Transport failures store nothing, so cached fields and the last fetch
                        // time stay unchanged and the next call re-runs the same checks.
                        override fun onNetworkError(error: NetworkError) {
                            synchronized(lock) {
                                requesting = false
                            }
                            AdLog.errorLog(AdLog.LogArea.BASIC, "[AdServerConnect] AdServerConnect request error= $error")
                        }
                    }
                )
            }
        }
    }

    /**
     * Persists before updating memory: the serialized form is what loadFromSettings parses back,
     * and the new timestamp restarts the one-hour window.
     */
    private fun onResponseReceived(response: AdServerConnectResponse) {
        val raw = AdServerConnectParser.serialize(response)

        MisaDexStore.preferences.setAdServerConnectResponse(raw)
        MisaDexStore.preferences.setLastAdServerConnectTime(System.currentTimeMillis())

        this.response = response
        updateFields(response)

        logDetails("[onReceived]", raw)
    }

    /**
     * Recomputes every cached field from one response; a null response yields a null target, empty
     * limit and category arrays, false for the custom flag, null networks, and US/USA country
     * codes.
     */
    private fun updateFields(response: AdServerConnectResponse?) {
        target = response?.target?.let { TargetFormatter.format(it) }

        requestLimits = toLimitArray(response?.requestLimits)
        impressionLimits = toLimitArray(response?.impressionLimits)

        saveCountryCodes(target)

        iabCategories = response?.iabCategories?.toTypedArray() ?: arrayOf()
        hasCustomIabCategories = response?.hasCustomIABCategories ?: false
        // Splits on commas without trimming, so "a,b,a" gives {a, b} while "a, b" keeps the space
        // in " b".
        supportedAdNetworks = response?.supportedAdNetworks?.split(",")?.toMutableSet()
    }

    /**
     * A missing stored value, or one that fails to parse, leaves response null, which updateFields
     * turns into the default field values.
     */
    fun loadFromSettings() {
        val raw = MisaDexStore.preferences.adServerConnectResponse

        response = raw?.let {
            try {
                AdServerConnectParser.parseResponse(it)
            } catch (e: Exception) {
                logEntry("[loadFromSettings]", "Error loading AdServerConnectResponse", e.message)
                null
            }
        }
        updateFields(response)

        logDetails("[onLoadedFromSettings]", raw)
    }

    private fun logDetails(message: String, response: String?) {
        if(!AdLog.isEnabled(AdLog.LogArea.BASIC)) return

        logEntry(message, response.orEmpty())
        logEntry(message, "RefreshTime=", getRefreshTimeMillis())
        logEntry(message, "ClientIp=", getClientIp())
        logEntry(message, "Target=", getTarget())
        logEntry(message, "GetAdUrl=", getGetAdUrl())
        logEntry(message, "ClickLocationUrl=", getClickLocationUrl())
        logEntry(message, "UseServerLocation=", isUseServerLocation())
        logEntry(message, "ServerLocation=", getServerLocation())
        logEntry(message, "SupportedAdNetworks=", supportedAdNetworks)
        logEntry(message, "IabCategories=", iabCategories)
        logEntry(message, "HasCustomIABCategories=", hasCustomIabCategories)
        logEntry(message, "RequestLimits=", requestLimits)
        logEntry(message, "ImpressionLimits=", impressionLimits)
    }

    /**
     * The url of the GetAd API endpoint.
     */
    fun getGetAdUrl(): String = resolveUrl(response?.getAdUrl, "/getAd.php")

    /**
     * The url of the ClickLocation API endpoint.
     */
    fun getClickLocationUrl() = resolveUrl(response?.clickLocationUrl, "/clickLocation.php")

    fun getClientIp() = response?.clientIp ?: "203.0.113.89"

    /**
     * The ad refresh interval, 10 seconds if not set.
     * Important ! backend sends refresh duration in seconds
     * but this returns milliseconds.
     */
    fun getRefreshTimeMillis() = (response?.adRefreshTime?.toLong() ?: 10L) * 1000L

    /**
     * Any positive server value enables this; zero, negatives or a missing value give false.
     */
    fun isUseServerLocation() = response?.useServerLocation?.let { it > 0 } ?: false

    /**
     * Builds a new Location on each call, and only when both coordinates are present.
     */
    fun getServerLocation(): Location? {
        val latitude = response?.latitude
        val longitude = response?.longitude

        return if ((latitude != null) && (longitude != null)) {
            Location("reverseGeocoded").apply {
                this.latitude = latitude
                this.longitude = longitude
            }
        } else {
            null
        }
    }

    /**
     * Returns request limits as an array of PingerLimit objects.
     * Note that list may be empty.
     */
    fun getRequestLimits(): Array<PingerLimit> = requestLimits

    /**
     * Returns impression limits as an array of PingerLimit objects.
     * Note that list may be empty.
     */
    fun getImpressionLimits(): Array<PingerLimit> = impressionLimits

    /**
     * Returns target string.
     * If target string is not set than it returns app id key value pair.
     */
    fun getTarget(): String {
        // An empty target is treated like a missing one, so the result is never empty.
        return target
            ?.takeIf { it.isNotEmpty() }
            ?: "appId=${AdManager.getAppType().skuNumber}"
    }

    /**
     * Returns array of IAB categories.
     * Note that array may be empty.
     */
    fun getIabCategories(): Array<String> = iabCategories

    /**
     * Indicates whether the server sent custom IAB categories.
     */
    fun getHasCustomIabCategories(): Boolean = hasCustomIabCategories

    /**
     * Returns a set of supported ad networks, or null if not set.
     */
    fun getSupportedAdNetworks(): Set<String>? = supportedAdNetworks

    companion object AdServerConnectHelper {

        /**
         * Generates the url from [adServerUrl] or from [adServerResource]
         * if empty or null.
         */
        private fun resolveUrl(
            adServerUrl: String?,
            adServerResource: String?
        ): String = if (adServerUrl.isNullOrEmpty()) {
            "https://${AdManager.getConfig().secureManager.getHost()}${adServerResource}"
        } else {
            adServerUrl
        }

        private fun logEntry(
            message: String,
            type: String,
            response: Any? = null
        ) {
            // Arrays print as "[ a, b ]" and null as empty text; other values, including the
            // supportedAdNetworks set, use toString.
            AdLog.debugLog(AdLog.LogArea.BASIC, StringBuilder()
                .append("[AdServerConnect] ")
                .append(message)
                .append(" ")
                .append(type)
                .append(" ")
                .append(
                    when (response) {
                        is Array<*> -> response.joinToString(prefix = "[ ", postfix = " ]")
                        null -> ""
                        else -> response.toString()
                    }
                )
                .toString()
            )
        }

        /**
         * Parses the target value for country codes and stores them.
         * Without a target value US/USA are stored.
         * @param targetValue Value of the target.
         */
        private fun saveCountryCodes(targetValue: String?) {
            targetValue?.let {
                // Splits the formatted target into key=value pairs; e.g.
                // "countryCodeISO2=DE&countryCodeISO3=DEU" stores DE and DEU, and an absent pair
                // leaves the stored code unchanged.
                val targetValues = it.split(Regex("&"))
                targetValues.forEach {
                    if (it.startsWith("countryCodeISO2")) {
                        MisaDexStore.preferences.countryCodeIso2 = it.substring("countryCodeISO2=".length)
                    }

                    if (it.startsWith("countryCodeISO3")) {
                        MisaDexStore.preferences.countryCodeIso3 = it.substring("countryCodeISO3=".length)
                    }
                }
            } ?: run {
                // Only a null target reaches here; a non-null target without country pairs stores
                // nothing.
                MisaDexStore.preferences.countryCodeIso2 = "US"
                MisaDexStore.preferences.countryCodeIso3 = "USA"
            }
        }

        /**
         * Converts data parsed from json to PingerLimit array.
         * @param limits List of PrireTra objects.
         * @return PingerLimit array.
         */
        private fun toLimitArray(limits: List<PrireTra>?): Array<PingerLimit> {
            // A null list yields an empty array; maxInterval and period are widened to Long for
            // PingerLimit.
            val list = mutableListOf<PingerLimit>()
            limits?.forEach {
                list.add(
                    PingerLimit(
                        it.screenNames,
                        it.adNetworks,
                        it.tier,
                        it.maxInterval.toLong(),
                        it.period.toLong()
                    )
                )
            }

            return list.toTypedArray()
        }
    }
}
