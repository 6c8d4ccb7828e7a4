/*
 * Builds one string-keyed map describing the device for each call of getSystemProperties. It
 * starts with the Java system properties as strings, then adds Android Build values, the stored
 * device id, two results from the fingerprint library, the Wi-Fi MAC, an optional integrity
 * verdict, the carrier name and the installer name. Both library calls are callback-based and are
 * bridged into suspension one after the other, each capped at 5 seconds. Later keys overwrite
 * earlier ones, so a Java property named, for example, "board" is replaced by the Build value.
 */
package com.galvidex.textfree.call.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import com.fingerprintjs.android.fingerprint.DeviceIdResult
import com.fingerprintjs.android.fingerprint.Fingerprinter
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.common.util.InstallerPackageNameProvider
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.network.CarrierNetworkUtils
import java.util.HashMap
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * Collects Java system properties together with build and device information.
 */
class SystemPropertiesProvider @Inject constructor(
    private val context: Context,
    private val persistentDevicePreferences: PersistentDevicePreferences,
    private val carrierNetworkUtils: CarrierNetworkUtils,
    private val installerPackageNameProvider: InstallerPackageNameProvider,
    private val sdkChecker: SdkChecker,
    private val fingerPrinter: Fingerprinter,
    private val javaSystemPropertyProvider: JavaSystemPropertyProvider
) {
    /**
     * Suspends until the library's V_5 device-id callback resumes the continuation with its id. If
     * no callback arrives within 5000 ms, withTimeout cancels the wait and the string "timeout" is
     * returned, so the caller always gets a value.
     */
    private suspend fun getDeviceIdFromFingerPrintLibrary(): String {
        return try {
            withTimeout(5000) {
                suspendCancellableCoroutine { cont ->
                    val callback: (DeviceIdResult) -> Unit =
                        { result ->
                            val deviceId =
                                result.deviceId
                            cont.resume(deviceId)
                        }
                    fingerPrinter.getDeviceId(Fingerprinter.Version.V_5, callback)
                }
            }
        } catch (e: TimeoutCancellationException) {
            "timeout"
        }
    }
    /**
     * Uses the same callback-to-suspend bridge and 5000 ms cap as the device-id lookup, here for
     * the V_5 fingerprint string, with "timeout" as the fallback.
     */
    private suspend fun getFingerPrintFromFingerPrintLibrary(): String {
        return try {
            withTimeout(5000) {
                suspendCancellableCoroutine { cont ->
                    fingerPrinter.getFingerprint(Fingerprinter.Version.V_5) { deviceFingerprint ->
                        cont.resume(deviceFingerprint)
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            "timeout"
        }
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    private fun getWifiMacAddress(): String =
        when {
            // From API level M upward, returns an empty string without touching WifiManager.
            sdkChecker.isAtLeastApi(Build.VERSION_CODES.M) -> ""
            else -> {
                val wm = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val connectionInfo = wm.connectionInfo
                // connectionInfo can be null, in which case an empty string is returned, as on
                // newer API levels.
                if (connectionInfo != null) {
                    val macAddress: String = connectionInfo.macAddress
                    macAddress
                } else {
                    ""
                }
            }
        }
    /**
     * Called from a coroutine, it may suspend for up to about ten seconds in total because the two
     * library lookups run in sequence. A null integrityVerdict leaves out the playIntegrity key
     * entirely rather than storing null.
     */
    suspend fun getSystemProperties(integrityVerdict: String?): Map<String, Any?> {
        val info: MutableMap<String, Any?> = HashMap()
        //Add Java properties
        val javaProperties = javaSystemPropertyProvider.getSystemProperties()
        // propertyNames also lists keys that exist only in the defaults, but get does not consult
        // the defaults, so such keys return null and are skipped by the safe call.
        for (propertyName in javaProperties.propertyNames()) {
            javaProperties.get(propertyName)?.run {
                info[propertyName.toString()] = toString()
            }
        }

        info["board"] = Build.BOARD
        info["radio"] = Build.getRadioVersion()
        info["unknown"] = Build.UNKNOWN
        info["bootloader"] = Build.BOOTLOADER
        info["cpu-abi2"] = Build.CPU_ABI2

        info["hardware"] = Build.HARDWARE
        info["brand"] = Build.BRAND
        info["cpu-abi"] = Build.CPU_ABI
        info["device"] = Build.DEVICE
        info["display"] = Build.DISPLAY
        info["fingerprint"] = Build.FINGERPRINT
        // Later keys are not written until this lookup resumes or times out.
        info["fingerprintJS"] = getFingerPrintFromFingerPrintLibrary()
        info["host"] = Build.HOST
        info["id"] = Build.ID
        info["manufacturer"] = Build.MANUFACTURER
        info["model"] = Build.MODEL
        info["product"] = Build.PRODUCT
        info["tags"] = Build.TAGS
        info["type"] = Build.TYPE
        info["user"] = Build.USER
        info["version.codename"] = Build.VERSION.CODENAME
        info["version.incremental"] = Build.VERSION.INCREMENTAL
        info["version.release"] = Build.VERSION.RELEASE

        info["version.sdk"] = Build.VERSION.SDK
        // Stored as a string by concatenation, so an SDK_INT of 33 becomes "33", unlike the
        // numeric Int field.
        info["version.sdk-int"] = "" + Build.VERSION.SDK_INT
        info["device-id"] = persistentDevicePreferences.getDeviceId()
        info["deviceIdJS"] = getDeviceIdFromFingerPrintLibrary()

        // An empty MAC becomes null, but the "mac" key is still present in the map.
        info["mac"] = getWifiMacAddress().takeIf { it.isNotEmpty() }

        if (integrityVerdict != null) {
            info["playIntegrity"] = integrityVerdict
        }
        info["carrierName"] = carrierNetworkUtils.getCarrierName(stripCharacters = true)

        info["installerPackageName"] = installerPackageNameProvider.getInstallerName()
        return info
    }

    companion object {
        const val DEFAULT_CAPACITY = 8
    }
}
