/*
 * Builds the JSON body of an OpenRTB bid request for one ad slot, and leaves the network-specific
 * fields to subclasses. buildBidRequest first records auction macros in extensions. It then
 * assembles the imp, app, device and user objects plus the currency and regs fields. Each builder
 * ends with applyTypeFields, so a subclass can add or overwrite fields after the defaults. The
 * builders share state held here: ids per object type, the interstitial flag, the eCPM set at
 * construction and the last location. setInterstitial and setLocation only take effect if they are
 * called before buildBidRequest.
 */
package ad.nativeparse

import ads.AdResponse
import ad.types.AdDimensions
import ad.types.AdFormat
import ad.types.AdNetworkType
import android.content.Context
import android.location.Location
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.managers.MisadexFeatureFlags
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import util.HashUtils
import util.math.MathUtils
import java.util.Locale
import kotlin.math.max

abstract class OpenRtbBidRequest(
    url: String,
    val adInfo: AdResponse
) : AdRequest2(url) {
    /**
     * Used only in the logDebug tag; it falls back to an empty type when the response carries no
     * request.
     */
    private var adType: String = if (adInfo.request != null) adInfo.request.type else ""
    /**
     * Returned unchanged by getBlockedCategories; nothing in this class writes these codes into
     * the request, so a subclass that wants them there reads them through that getter.
     */
    private val blockedCategories: Array<String> = arrayOf(
        "IAB7-28",
        "IAB7-39",
        "IAB7-42",
        "IAB8-5",
        "IAB8-18",
        "IAB9-7",
        "IAB9-9",
        "IAB9-20",
        "IAB17-18",
        "IAB19-6",
        "IAB19-15",
        "IAB19-23",
        "IAB22-1",
        "IAB23",
        "IAB24",
        "IAB25",
        "IAB26"
    )
    /**
     * Created with bidFloorMultiplier at construction; buildBidRequest and buildImp fill it with
     * the auction id, currency and imp id macros.
     */
    protected val extensions: OpenRtbMacroExtension =
        OpenRtbMacroExtension(bidFloorMultiplier)
    /**
     * Ids for each JSON object's id field: the imp starts as "1" and init stores a fresh UUID for
     * the request, while a type with no entry is read back by getObjectId as an empty string.
     */
    private val objectIds: HashMap<ObjectType, String> =
        hashMapOf(ObjectType.IMP to "1")
    /**
     * NaN means unset; getBidFloor maps it to 0, while getMaxPrice returns it unchanged.
     */
    private var bidFloor: Float = Float.NaN
    /**
     * Drives instl, pos and the video plcmt and placement values, so it must be set before the
     * request is built.
     */
    private var interstitial: Boolean = false
    /**
     * Written only through setLocation; while it is null, the device object carries no geo block.
     */
    private var lastLocation: Location? = null

    enum class ObjectType {
        REQUEST, DEVICE, APP, IMP, USER
    }

    companion object {}


    override fun setLocation(location: Location?) {
        lastLocation = location
    }


    /**
     * The eCPM comes from the response's current volume and later decides whether imp gets a
     * bidfloor; the request id is generated here, so each instance has its own auction id.
     */
    init {
        setEcpm(adInfo.currentVolume)
        setObjectId(ObjectType.REQUEST, misadex.support.JsonUtils.generateUuid())
    }

    @Throws(JSONException::class)
    private fun buildUser(): JSONObject {
        // The user id is the SHA-1 of the configured user id, so the raw id does not appear in
        // this field.
        val ret = misadex.support.JsonUtils.createJsonObject("id", HashUtils.sha1(
            AdManager.getConfig().userId
        ))
        ret.put("ext", misadex.support.JsonUtils.createJsonObject("gdpr", 0))

        applyTypeFields(ObjectType.USER, ret)

        return ret
    }

    @Throws(JSONException::class)
    private fun buildDevice(): JSONObject {
        val device = JSONObject()

        // lmt and dnt are both taken from the same do-not-track flag and written as 1 or 0.
        device.put("lmt", if (com.galvidex.misadex.store.MisaDexStore.getInstance().isDoNotTrack) 1 else 0)
        device.put("dnt", if (com.galvidex.misadex.store.MisaDexStore.getInstance().isDoNotTrack) 1 else 0)
        device.put("ua", com.galvidex.misadex.store.MisaDexStore.getInstance().userAgent)
        device.put("ip", AdManager.getPublisherId())

        val location = lastLocation
        if (location != null) {
            // Coordinates are narrowed to Float before they are written; the geo type comes from
            // DeviceUtils2 for this location.
            val geo = misadex.support.JsonUtils.createJsonObject("type", misadex.support.DeviceUtils2.getLocationSourceType(location))
            geo.put("lat", location.latitude.toFloat())
            geo.put("lon", location.longitude.toFloat())
            device.put("geo", geo)
        }

        device.put("devicetype", 1)
        device.put("make", android.os.Build.MANUFACTURER)
        device.put("model", android.os.Build.MODEL)
        device.put("os", "Android")
        device.put("osv", android.os.Build.VERSION.RELEASE)

        device.put("hwv", android.os.Build.HARDWARE)
        device.put("w", misadex.support.DeviceUtils2.getSmallerScreenDimension())
        device.put("h", misadex.support.DeviceUtils2.getLargerScreenDimension())
        device.put("language", Locale.getDefault().language.lowercase(Locale.getDefault()))

        // The advertising id and its SHA-1 and MD5 hashes are sent only when ad tracking is not
        // limited; otherwise ifa, dpidsha1 and dpidmd5 are all omitted.
        if (!com.galvidex.misadex.store.MisaDexStore.getInstance().isAdTrackingLimited) {
            val advertisingId = com.galvidex.misadex.store.MisaDexStore.getInstance().advertisingId
            device.put("ifa", advertisingId)
            device.put("dpidsha1", HashUtils.sha1(advertisingId))
            device.put("dpidmd5", HashUtils.md5(advertisingId))
        }

        val context = AdManager.getConfig().context
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE)

        // The is-check both guards against a missing service and casts it; an empty operator name
        // leaves carrier out.
        if (tm is TelephonyManager) {
            val carrierName = tm.networkOperatorName

            if (!TextUtils.isEmpty(carrierName)) {
                device.put("carrier", carrierName)
            }
        }
        device.put("connectiontype", misadex.support.NetworkTypes.getNetworkTypeCode(context))

        applyTypeFields(ObjectType.DEVICE, device)

        return device
    }

    @Throws(JSONException::class)
    private fun buildApp(): JSONObject {
        // APP has no default entry in objectIds, so this id is empty unless a subclass first calls
        // setObjectId for APP.
        val appId = getObjectId(ObjectType.APP)
        val appInfo = misadex.support.JsonUtils.createJsonObject("id", appId)
        val context = AdManager.getConfig().context
        val appName = misadex.support.DeviceInfo.getAppName(context)
        val appVersion = misadex.support.DeviceInfo.getAppVersion(context)
        val bundle = context.packageName

        appInfo.put("name", appName)
        appInfo.put("bundle", bundle)
        appInfo.put("domain", "examplemessenger.example")
        appInfo.put("storeurl", "https://play.google.com/store/apps/details?id=" + context.packageName)

        appInfo.put("cat", JSONArray(AdManager.getAdnIds()))

        appInfo.put("ver", appVersion)

        appInfo.put("privacypolicy", 1)
        appInfo.put("paid", 0)

        val publisher = misadex.support.JsonUtils.createJsonObject("name", "ExampleMessenger")
        publisher.put("domain", "examplemessenger.example")
        appInfo.put("publisher", publisher)

        applyTypeFields(ObjectType.APP, appInfo)

        return appInfo
    }

    @Throws(JSONException::class)
    private fun buildImp(): JSONObject {
        val impId = getObjectId(ObjectType.IMP)
        // Storing the imp id as a macro keeps extensions in step with the id the imp object
        // carries.
        extensions.putMacro(
            OpenRtbMacroKey.AUCTION_IMP_ID,
            impId
        )
        val imp = misadex.support.JsonUtils.createJsonObject("id", impId)

        // A bidfloor is written only for a positive eCPM, as the eCPM divided by
        // bidFloorMultiplier: an eCPM of 2.0 gives 2.0 with the default multiplier of 1.0, or 1.0
        // if a subclass returns 2.0.
        if (getEcpm() > 0) {
            imp.put("bidfloor", (getEcpm() / bidFloorMultiplier).toDouble())
        }

        imp.put("bidfloorcur", "USD")
        imp.put("secure", 1)

        // Pubmatic native requests are not flagged as interstitial while the store enables them.
        val nativeInterstitialEnabled = com.galvidex.misadex.store.MisaDexStore.getInstance().isInterstitialEnabled
        // Example: an interstitial request to PubmaticApiNative with the store flag on sends instl
        // 0; the same request to any other network sends 1, and a non-interstitial request always
        // sends 0.
        imp.put("instl",
            if (interstitial && !((adNetwork == AdNetworkType.PubmaticApiNative && nativeInterstitialEnabled))) 1 else 0)
        imp.put("displaymanager", "ExampleMessenger")
        imp.put("displaymanagerver", AdManager.getConfig().version)

        // applyTypeFields runs before addImpExtensions, so the extension hook sees the imp after
        // the subclass fields are applied.
        applyTypeFields(ObjectType.IMP, imp)
        addImpExtensions(imp)
        return imp
    }

    @Throws(JSONException::class)
    fun buildBanner(impression: JSONObject): JSONObject {
        val banner = JSONObject()
        // The size follows adConfig: BANNER and RECT get their own fixed sizes, and every other
        // format falls back to the full-screen size.
        when (adConfig) {
            AdFormat.BANNER -> {
                banner.put("w", AdDimensions.bannerAdWidth)
                banner.put("h", AdDimensions.bannerAdHeight)
            }

            AdFormat.RECT -> {
                banner.put("w", AdDimensions.lrecAdWidth)
                banner.put("h", AdDimensions.lrecAdHeightHtml)
            }

            else -> {
                banner.put("w", AdDimensions.fullScreenAdWidth)
                banner.put("h", AdDimensions.fullScreenAdHeight)
            }
        }
        // api and pos are computed at call time, so they reflect the current interstitial flag and
        // completion state.
        banner.put("api", apiFrameworks)

        banner.put("pos", position)

        val mimesArr = JSONArray()
        mimesArr.put("text/html")
        banner.put("mimes", mimesArr)

        impression.put("banner", banner)
        return banner
    }

    /**
     * 7 for interstitial slots and 5 otherwise; the banner and video objects share it.
     */
    protected val position: Int
        get() = if (interstitial) 7 else 5
    /**
     * 3 for interstitial slots and 4 otherwise; only buildVideo uses it.
     */
    private fun getPlcmt(): Int {
        return if (interstitial) 3 else 4
    }

    /**
     * The divisor applied to the eCPM in buildImp, also passed to the macro extension; subclasses
     * override it to scale the floor.
     */
    open val bidFloorMultiplier: Float
        get() = 1.0f

    @Throws(JSONException::class)
    fun buildVideo(impression: JSONObject): JSONObject {
        val video = JSONObject()
        val mimesArr = JSONArray()

        for (mime in misadex.support.VideoSettings.MEDIA_EXTENSIONS) {
            mimesArr.put("video/$mime")
        }
        video.put("mimes", mimesArr)

        val protocolsArr = JSONArray()

        for (protocol in misadex.support.VideoSettings.SUPPORTED_TYPES) {
            protocolsArr.put(protocol)
        }
        video.put("protocols", protocolsArr)

        video.put("w", 640)
        video.put("h", 360)
        video.put("minduration", 1)
        video.put("maxduration", 30)

        video.put("startdelay", 0)
        video.put("linearity", 1)
        video.put("minbitrate", 0)
        video.put("maxbitrate", 8000)

        val pmArr = JSONArray()
        for (pm in misadex.support.VideoSettings.DEFAULT_TYPES) {
            pmArr.put(pm)
        }
        video.put("playbackmethod", pmArr)
        video.put("skip", 0)
        video.put("api", apiFrameworks)
        video.put("pos", position)

        // placement is written only for interstitial slots, while plcmt below is always written.
        if (interstitial) {
            video.put("placement", 5)
        }

        video.put("plcmt", getPlcmt())

        impression.put("video", video)

        return video
    }

    @Throws(JSONException::class)
    protected abstract fun addImpExtensions(imp: JSONObject)
    @Throws(JSONException::class)
    protected abstract fun applyTypeFields(object_type: ObjectType, json: JSONObject)
    @Throws(JSONException::class)
    fun buildBidRequest(): JSONObject {
        // Reads the UUID stored in init, so the macro and the request object carry the same id.
        val requestId = getObjectId(OpenRtbBidRequest.ObjectType.REQUEST)

        extensions.putMacro(
            OpenRtbMacroKey.AUCTION_CURRENCY,
            "USD"
        )
        extensions.putMacro(
            OpenRtbMacroKey.AUCTION_ID,
            requestId
        )
        val request = misadex.support.JsonUtils.createJsonObject("id", requestId)

        request.put("at", 1)
        request.put("tmax", MathUtils.clampTimeout(adInfo.requestTime.toInt(), 1000))

        val impressionsArr = JSONArray()
        impressionsArr.put(buildImp())
        request.put("imp", impressionsArr)

        request.put("app", buildApp())
        request.put("device", buildDevice())
        request.put("user", buildUser())

        val currencyArr = JSONArray()
        currencyArr.put("USD")
        request.put("cur", currencyArr)

        ads.lock.RequestJsonHelper.populateOmidSource(request, adInfo)

        val regs = misadex.support.JsonUtils.createJsonObject("coppa", 0)
        val gdpr = misadex.support.JsonUtils.createJsonObject("gdpr", 0)

        // us_privacy is added to regs.ext only when the feature flag reports disabled; coppa and
        // gdpr are always 0.
        if (MisadexFeatureFlags.isFeatureDisabled) {
            gdpr.put("us_privacy", "1YY-")
        }
        regs.put("ext", gdpr)
        request.put("regs", regs)

        // Runs after every child object is attached, so a subclass can replace any top-level
        // field, including imp, app, device or user.
        applyTypeFields(OpenRtbBidRequest.ObjectType.REQUEST, request)

        return request
    }

    open val isDefaultPlacementAllowed: Boolean
        get() = true

    /**
     * Recomputed on each read from the response's completion state and isDefaultPlacementAllowed,
     * which subclasses can override.
     */
    val apiFrameworks: JSONArray
        get() {

            return ads.lock.RequestJsonHelper.buildApiFrameworks(adInfo.isCompleted, isDefaultPlacementAllowed)
        }

    protected fun setBidFloor(bidFloor: Float) {
        this.bidFloor = bidFloor
    }

    /**
     * NaN (unset) and negative floors both report 0: a floor of -1.5 gives 0.0, and 2.5 gives 2.5.
     */
    override fun getBidFloor(): Float {
        return if (bidFloor.isNaN()) 0.0f else max(bidFloor.toDouble(), 0.0).toFloat()
    }

    /**
     * Unlike getBidFloor, this is not clamped, so it returns NaN while no floor has been set.
     */
    override fun getMaxPrice(): Float {
        return bidFloor
    }

    override fun setAdPosition(position: Int) {
    }

    override fun setAge(age: Int) {
    }

    override fun setKeywords(data: String?) {
    }

    override fun getMethod(): String {
        return "POST"
    }

    protected fun setObjectId(objectType: ObjectType, id: String) {
        objectIds.put(objectType, id)
    }

    protected fun setInterstitial(interstitial: Boolean) {
        this.interstitial = interstitial
    }

    private fun getObjectId(objectType: ObjectType): String {
        val objId = objectIds.get(objectType)
        return objId ?: ""
    }

    protected fun isInterstitial(): Boolean {
        return interstitial
    }

    protected fun getBlockedCategories(): Array<String> {
        return blockedCategories
    }

    protected fun logDebug(message: String) {
        // Example tag: an ad type of banner gives a prefix like [OpenRTB_banner_1a2b3c]; the hex
        // part is this instance's hash code, which separates the log lines of different instances.
        app.misadex.log.AdLog.debugLogByAdType(adInfo.sourceConfig, "[OpenRTB_$adType" + "_" + Integer.toHexString(hashCode()) + "] " + message)
    }

}
