package com.galvidex.textfree.call.util.device

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.net.wifi.WifiManager
import android.os.Build
import android.os.StatFs
import android.telephony.TelephonyManager
import com.galvidex.base.util.SdkChecker
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Facts about the device that requests and logs send along.
 */
@Singleton
class DeviceUtils @Inject constructor(
    private val context: Context,
    private val persistentDevicePreferences: PersistentDevicePreferences,
    private val sdkChecker: SdkChecker
) {

    /**
     * The brand the device is sold under, e.g. "google".
     */
    val deviceBrand: String
        get() = Build.BRAND

    /**
     * The name the device is marketed under (its model).
     */
    fun getMarketingId(): String = Build.MODEL

    /**
     * The id this installation keeps for the device.
     */
    fun getDeviceId(): String = persistentDevicePreferences.getDeviceId()

    fun deviceId(): String = getDeviceId()

    /**
     * The upper-case ISO country code of the SIM, else of the network; with fallbackToLocale, the
     * default locale's country when neither is known. Empty when none is found.
     */
    @JvmOverloads
    fun getCountryCode(fallbackToLocale: Boolean = false): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val countryCode = telephonyManager?.simCountryIso?.takeIf { it.isNotBlank() }
            ?: telephonyManager?.networkCountryIso?.takeIf { it.isNotBlank() }
            ?: if (fallbackToLocale) Locale.getDefault().country else ""
        return countryCode.uppercase(Locale.US)
    }

    /**
     * The Wi-Fi MAC address; Android O1 and later no longer give it out, so it is empty there.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getMacAddress(): String {
        if (!sdkChecker.isAtLeastAndroidO1()) {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            wifiManager?.connectionInfo?.macAddress?.let { return it }
        }
        return ""
    }

    /**
     * "tablet" for a large screen (600dp and wider), "phone" otherwise.
     */
    fun getDeviceType(): String {
        val screenLayout = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE) "tablet" else "phone"
    }

    /**
     * The Android API level the device runs.
     */
    fun getSdkVersion(): Int = Build.VERSION.SDK_INT

    /**
     * Free bytes in the app's internal storage.
     */
    fun getAvailableStorage(): Long = StatFs(context.filesDir.path).availableBytes
}
