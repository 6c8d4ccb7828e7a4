package com.galvidex.common.store.preferences.persistent

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.util.Pair
import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PersistentCommunicationPreferences @Inject constructor(
    private val context: Context,
    @AutoLoginPreferencesQualifier
    private val sPersistentPreferences: SharedPreferencesWrapper
) {

    // Active connection type (Int.MIN_VALUE when not connected) and, on Wi-Fi, the unquoted SSID.
    private fun getCurrentConnectionInfo(): Pair<Int, String?> {
        val connMan =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var ssid: String? = null
        val info: NetworkInfo? = connMan.activeNetworkInfo
        // Only available, connected mobile or Wi-Fi networks count. Any other network type is
        // treated as not connected.
        val connectionType: Int =
            if (info != null && info.isAvailable && info.isConnected && (info.type == ConnectivityManager.TYPE_MOBILE || info.type == ConnectivityManager.TYPE_WIFI)) {
                val type = info.type
                if (type == ConnectivityManager.TYPE_WIFI) {
                    // The Wi-Fi service is taken from the application context, so no shorter-lived
                    // context is held by it.
                    val wifiManager = context.applicationContext.getSystemService(
                        Context.WIFI_SERVICE
                    ) as WifiManager
                    val wifiInfo: WifiInfo? = wifiManager.connectionInfo
                    if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.ssid)) {
                        ssid = wifiInfo.ssid
                        // The platform reports an SSID that decodes as UTF-8 wrapped in double
                        // quotes. For example, "\"Home\"" becomes Home, and an unquoted name is
                        // kept as is.
                        if (ssid!!.startsWith("\"") && ssid.endsWith("\"")) {
                            ssid = ssid.substring(1, ssid.length - 1)
                        }
                    }
                }
                type
            } else {
                Int.MIN_VALUE
            }
        return Pair.create(connectionType, ssid)
    }

    /**
     * Clears all four last-connection keys together. Reads then fall back to type Int.MIN_VALUE,
     * SSID null, timestamp 0 and successful false.
     */
    fun clearLastConnection() {
        sPersistentPreferences.remove(PREF_LAST_CONNECTION_TYPE)
        sPersistentPreferences.remove(PREF_LAST_CONNECTION_SSID)
        sPersistentPreferences.remove(PREF_LAST_CONNECTION_TIMESTAMP)
        sPersistentPreferences.remove(PREF_LAST_CONNECTION_SUCCESSFUL)
    }

    fun getLastConnectionSsid(): String? =
        sPersistentPreferences.getString(PREF_LAST_CONNECTION_SSID, null)

    fun getLastConnectionTimestamp(): Long =
        sPersistentPreferences.getLong(PREF_LAST_CONNECTION_TIMESTAMP, 0)

    /**
     * The Int.MIN_VALUE default matches the not-connected marker, so "never recorded" and "not
     * connected" read the same.
     */
    fun getLastConnectionType(): Int =
        sPersistentPreferences.getInt(PREF_LAST_CONNECTION_TYPE, Int.MIN_VALUE)

    fun isLastConnectionSuccessful(): Boolean =
        sPersistentPreferences.getBoolean(PREF_LAST_CONNECTION_SUCCESSFUL, false)

    fun isSipTraceEnabled(): Boolean =
        sPersistentPreferences.getBoolean(PREF_SEND_SIP_TRACE, false)

    /**
     * Does nothing when not connected, which keeps the previously recorded connection. The success
     * flag is never changed here, only through setLastConnectionSuccessful.
     */
    fun recordLastConnection() {
        val connectionInfo = getCurrentConnectionInfo()
        if (connectionInfo.first == null || connectionInfo.first != Int.MIN_VALUE) {
            setLastConnectionType(connectionInfo.first)
            // On mobile the SSID is null, and writing it replaces any earlier Wi-Fi name.
            setLastConnectionSsid(connectionInfo.second)
            // Wall-clock milliseconds since the epoch, so the value moves if the device clock is
            // changed.
            setLastConnectionTimestamp(System.currentTimeMillis())
        }
    }

    fun setLastConnectionSsid(value: String?) {
        sPersistentPreferences.putString(PREF_LAST_CONNECTION_SSID, value)
    }

    fun setLastConnectionSuccessful(value: Boolean) {
        sPersistentPreferences.putBoolean(PREF_LAST_CONNECTION_SUCCESSFUL, value)
    }

    fun setLastConnectionTimestamp(value: Long) {
        sPersistentPreferences.putLong(PREF_LAST_CONNECTION_TIMESTAMP, value)
    }

    fun setLastConnectionType(value: Int) {
        sPersistentPreferences.putInt(PREF_LAST_CONNECTION_TYPE, value)
    }

    fun setSendSipTrace(value: Boolean) {
        sPersistentPreferences.putBoolean(PREF_SEND_SIP_TRACE, value)
    }

    private companion object {
        const val PREF_LAST_CONNECTION_TYPE = "last_connection_type"
        const val PREF_LAST_CONNECTION_SSID = "last_connection_ssid"
        const val PREF_LAST_CONNECTION_TIMESTAMP = "last_connection_timestamp"
        const val PREF_LAST_CONNECTION_SUCCESSFUL = "last_connection_successful"
        const val PREF_SEND_SIP_TRACE = "send_sip_trace"
    }
}
