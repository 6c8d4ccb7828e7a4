/*
 * Answers connectivity questions by reading Android system services obtained from
 * SystemServiceProvider. isNetworkConnected checks the active network's capabilities and gates
 * getConnectionType, which then reads the legacy NetworkInfo type and subtype to build a label
 * such as WiFi or LTE. getWifiSignalLevel scales the current Wi-Fi RSSI onto five levels and hands
 * that level to SignalStrengthLevelProvider for its label. The class keeps no state of its own
 * beyond the injected providers.
 */
package com.galvidex.utilities.network

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.providers.SignalStrengthLevelProvider
import com.galvidex.utilities.providers.SystemServiceProvider
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NetworkUtils @Inject constructor(
    private val signalStrengthLevelProvider: SignalStrengthLevelProvider,
    private val systemServiceProvider: SystemServiceProvider,
    private val sdkChecker: SdkChecker
) {
    // Scales an RSSI value linearly onto the levels 0 .. wifiLevels - 1
    private fun scaleRssiToLevel(wifiRssi: Int, wifiLevels: Int): Int {
        if (wifiRssi <= AP_LEAST_RSSI) {
            return 0
        }
        // Between the bounds the result truncates toward zero: with 5 levels, -70 gives 30 * 4 /
        // 45 = 2.67, so level 2, while -55 or stronger gives 4.
        return if (wifiRssi >= AP_GREAT_RSSI) {
            wifiLevels - 1
        } else {
            ((wifiRssi - AP_LEAST_RSSI).toFloat() * (wifiLevels - 1) / (AP_GREAT_RSSI - AP_LEAST_RSSI).toFloat()).toInt()
        }
    }


    @SuppressLint("MissingPermission")
    private fun getNetworkTypeName(info: NetworkInfo): String {
        // Several subtypes share one label: HSPA, HSDPA, HSUPA, EHRPD and HSPAP all become "3G".
        // Any subtype not listed yields "Unknown".
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS -> "GPRS"
            TelephonyManager.NETWORK_TYPE_EDGE -> "EDGE"
            TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA -> "3G"
            TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B -> "EV-DO"
            TelephonyManager.NETWORK_TYPE_1xRTT -> "1xRTT"
            TelephonyManager.NETWORK_TYPE_LTE -> "LTE"
            TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> "3G"
            else -> "Unknown"
        }
    }

    @SuppressLint("MissingPermission")
    fun getConnectionType(): String {
        var connectionType = "Unknown"

        // Without a validated connection the result stays "Unknown" even if a NetworkInfo exists.
        // It also stays "Unknown" for types other than Wi-Fi and mobile.
        if (isNetworkConnected()) {
            val connManager = systemServiceProvider.getConnectivityManager()
            val activeNetworkInfo: NetworkInfo? = connManager.activeNetworkInfo
            val connectionTypeInt = activeNetworkInfo?.type
            if (connectionTypeInt != null && connectionTypeInt == ConnectivityManager.TYPE_WIFI) {
                connectionType = "WiFi"
            } else if (connectionTypeInt != null && connectionTypeInt == ConnectivityManager.TYPE_MOBILE) {
                // activeNetworkInfo is non-null here because its type was read as non-null.
                connectionType = getNetworkTypeName(activeNetworkInfo)
            }
        }
        return connectionType
    }

    fun getWifiSignalLevel(): String {
        val wm = systemServiceProvider.getWifiManager()
        // A null connection info falls back to the label for level 0, the same as a very weak
        // signal.
        return if (wm.connectionInfo != null) {
            signalStrengthLevelProvider.getStrengthLabel(
                scaleRssiToLevel(
                    wifiRssi = wm.connectionInfo.rssi,
                    wifiLevels = 5
                )
            )
        } else {
            signalStrengthLevelProvider.getStrengthLabel(0)
        }
    }

    fun isNetworkConnected(): Boolean {
        val connMgr = systemServiceProvider.getConnectivityManager()
        val network: Network = connMgr.activeNetwork ?: return false
        val capabilities: NetworkCapabilities = connMgr.getNetworkCapabilities(network) ?: return false

        val requiredCapabilities = mutableListOf(
            NetworkCapabilities.NET_CAPABILITY_INTERNET,
            NetworkCapabilities.NET_CAPABILITY_VALIDATED
        )

        // FOREGROUND is required only when sdkChecker reports support, so other devices are judged
        // on INTERNET and VALIDATED alone.
        if (sdkChecker.isForegroundCapabilitySupported()) {
            requiredCapabilities.add(NetworkCapabilities.NET_CAPABILITY_FOREGROUND)
        }

        return requiredCapabilities.all { capabilityType ->
            capabilities.hasCapability(capabilityType)
        }
    }

    /** Same as [isNetworkConnected]. */
    fun isNetworkAvailable(): Boolean = isNetworkConnected()

    /**
     * Uses the per-type NetworkInfo lookup. A missing entry or an unavailable network returns
     * false, and CONNECTING counts as connected.
     */
    fun isNetworkTypeConnected(type: Int): Boolean {
        val connectivityManager = systemServiceProvider.getConnectivityManager()
        val connectionInfo = connectivityManager.getNetworkInfo(type)
        return connectionInfo != null && connectionInfo.isAvailable
                && (connectionInfo.state == NetworkInfo.State.CONNECTED
                || connectionInfo.state == NetworkInfo.State.CONNECTING)
    }

    companion object {
        /**
         * RSSI bounds in dBm for scaleRssiToLevel; their 45 dBm span is the divisor.
         */
        private const val AP_LEAST_RSSI = -100
        private const val AP_GREAT_RSSI = -55
    }
}
