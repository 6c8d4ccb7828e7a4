/*
 * Gathers a flat map of device facts for one caller, collectDeviceInfo, with no state kept between
 * calls. It first copies every JVM system property, then adds a fixed set of android.os.Build
 * fields, the account name, the device id, the Wi-Fi MAC, carrier and installer names. It also
 * adds an optional attestation result, which attestationToJson turns into JSON. Because all values
 * go into one HashMap, a later put replaces any earlier entry with the same key.
 */
package com.galvidex.textfree.call.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import com.galvidex.base.util.SdkChecker
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.common.util.InstallerPackageNameProvider
import com.galvidex.textfree.call.util.helpers.AccountUtils
import com.galvidex.utilities.network.CarrierNetworkUtils
import java.util.logging.Level
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject
import attestation.AttestationResult

/**
 * Util class used for collecting some system properties.
 *
 * @param context              the context.
 * @param persistentDevicePreferences  for getting the device id.
 * @param accountUtils         for getting the google account used.
 * @param carrierNetworkUtils  for getting carrier info.
 * @param installerPackageNameProvider  for getting the current source of app installer.
 * @param sdkChecker           the SDK checker.
 * @param pingerLogger         the logger.
 */
class SystemPropertiesUtils @Inject constructor(
    private val context: Context,
    private val persistentDevicePreferences: PersistentDevicePreferences,
    private val accountUtils: AccountUtils,
    private val carrierNetworkUtils: CarrierNetworkUtils,
    private val installerPackageNameProvider: InstallerPackageNameProvider,
    private val sdkChecker: SdkChecker,
    private val pingerLogger: PingerLogger
) {

    /**
     * JSONObject.put is declared to throw JSONException; collectDeviceInfo catches it, so a failed
     * conversion drops only the "attestation" entry.
     */
    @Throws(JSONException::class)
    private fun attestationToJson(attestationResult: AttestationResult): JSONObject {
        val attestation = JSONObject()

        attestation.put("vendor", attestationResult.vendor.vendorName)
        attestation.put("status", attestationResult.status.value)
        attestation.put("attestation", attestationResult.attestation)
        attestation.put("info", attestationResult.info)

        return attestation
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    private fun getMacAddress(): String {
        // The MAC is read from WifiManager only when sdkChecker.isAtLeastAndroidO1 is false; on
        // newer levels, or when connectionInfo is null, the empty string is returned and
        // collectDeviceInfo stores it as null.
        if (!sdkChecker.isAtLeastAndroidO1()) {
            val wifiMan = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInf = wifiMan.connectionInfo
            if (wifiInf != null) {
                return wifiInf.macAddress
            }
        }
        return ""
    }

    /**
     * Returns a map containing some collected device info.
     *
     * @return the map.
     */
    fun collectDeviceInfo(attestationResult: AttestationResult?): Map<String, Any?> {
        // Values are typed Any? because some entries, such as "mac", may be stored as null.
        val props = HashMap<String, Any?>()
        val propsName = System.getProperties()
        val enumeration = propsName.propertyNames()
        while (enumeration.hasMoreElements()) {
            val key = enumeration.nextElement()
            // Properties whose value is null are skipped; all others are stored through toString,
            // so every system-property entry is a String.
            val value = propsName[key]
                ?: continue
            props[key.toString()] = value.toString()
        }
        // Build fields are put after the system properties, so a system property that happens to
        // share one of these key names is overwritten.
        props["board"] = Build.BOARD
        props["radio"] = Build.getRadioVersion()
        props["unknown"] = Build.UNKNOWN
        props["bootloader"] = Build.BOOTLOADER
        @Suppress("DEPRECATION")
        props["cpu-abi2"] = Build.CPU_ABI2
        props["hardware"] = Build.HARDWARE
        props["brand"] = Build.BRAND
        @Suppress("DEPRECATION")
        props["cpu-abi"] = Build.CPU_ABI
        props["device"] = Build.DEVICE
        props["display"] = Build.DISPLAY
        props["fingerprint"] = Build.FINGERPRINT
        props["host"] = Build.HOST
        props["id"] = Build.ID
        props["manufacturer"] = Build.MANUFACTURER
        props["model"] = Build.MODEL
        props["product"] = Build.PRODUCT
        props["tags"] = Build.TAGS
        props["type"] = Build.TYPE
        props["user"] = Build.USER
        props["version.codename"] = Build.VERSION.CODENAME
        props["version.incremental"] = Build.VERSION.INCREMENTAL
        props["version.release"] = Build.VERSION.RELEASE
        props["version.sdk"] = Build.VERSION.SDK
        // String concatenation stores SDK_INT as text, so 33 becomes "33", like the other version
        // entries.
        props["version.sdk-int"] = "" + Build.VERSION.SDK_INT
        props["google.account"] = accountUtils.getGoogleAccountName()
        props["device-id"] = persistentDevicePreferences.getDeviceId()
        val macAddress = getMacAddress()
        // An empty MAC is stored as null rather than "", so the "mac" key is always present.
        props["mac"] = if (macAddress.isNotEmpty()) macAddress else null
        // With no attestationResult, or when JSON conversion fails, the map has no "attestation"
        // key; a failure is logged at WARNING and the rest of the map is still returned.
        attestationResult?.let {
            try {
                props["attestation"] = attestationToJson(it)
            } catch (e: JSONException) {
                pingerLogger.log(Level.WARNING, e)
            }
        }
        props["carrierName"] = carrierNetworkUtils.getCarrierName(true)
        props["installerPackageName"] = installerPackageNameProvider.getInstallerName()
        return props
    }
}
