/*
 * Records the network the app last connected on and the paging state of message sync, in the store
 * injected under AutoLoginPreferencesQualifier. recordLastConnection asks the system for the
 * active network and stores its type, its Wi-Fi name and the time. Whether the connection
 * succeeded is stored separately through setLastConnectionSuccessful. Sync pages are tracked by
 * nextSince and nextBefore, and setting nextSince also stamps the last sync time. reset clears the
 * sync keys but keeps the connection record, the backup point, the sync state and the trace flag.
 */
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
import java.util.Date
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
        // Both system services are read fresh on each call, so the result reflects the network at
        // that moment.
        val connMan =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var ssid: String? = null
        val info: NetworkInfo? = connMan.activeNetworkInfo
        // Only a network that is available, connected, and of mobile or Wi-Fi type counts. Any
        // other type, or no active network, yields Int.MIN_VALUE.
        val connectionType: Int =
            if (info != null && info.isAvailable && info.isConnected && (info.type == ConnectivityManager.TYPE_MOBILE || info.type == ConnectivityManager.TYPE_WIFI)) {
                val type = info.type
                if (type == ConnectivityManager.TYPE_WIFI) {
                    // The Wi-Fi service is taken from the application context rather than from the
                    // injected context.
                    val wifiManager = context.applicationContext.getSystemService(
                        Context.WIFI_SERVICE
                    ) as WifiManager
                    val wifiInfo: WifiInfo? = wifiManager.connectionInfo
                    if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.ssid)) {
                        ssid = wifiInfo.ssid
                        // Android reports a named SSID wrapped in double quotes. For Home reported
                        // with quotes around it, the quotes are cut and Home is kept. An unquoted
                        // value is kept as it is.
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
     * Removes all four connection keys, so later reads return their defaults: Int.MIN_VALUE, null,
     * 0 and false.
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
     * Returns Int.MIN_VALUE when nothing was recorded, the same marker getCurrentConnectionInfo
     * uses for no connection.
     */
    fun getLastConnectionType(): Int =
        sPersistentPreferences.getInt(PREF_LAST_CONNECTION_TYPE, Int.MIN_VALUE)

    fun isLastConnectionSuccessful(): Boolean =
        sPersistentPreferences.getBoolean(PREF_LAST_CONNECTION_SUCCESSFUL, false)

    /**
     * False by default, so tracing is off until setSendSipTrace stores true.
     */
    fun isSipTraceEnabled(): Boolean =
        sPersistentPreferences.getBoolean(PREF_SEND_SIP_TRACE, false)

    /**
     * With no usable connection nothing is written, and the previous record stays. On mobile the
     * SSID written is null, which replaces any Wi-Fi name kept from before.
     */
    fun recordLastConnection() {
        val connectionInfo = getCurrentConnectionInfo()
        if (connectionInfo.first == null || connectionInfo.first != Int.MIN_VALUE) {
            setLastConnectionType(connectionInfo.first)
            setLastConnectionSsid(connectionInfo.second)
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

    /**
     * The server's paging key for the next sync; null until a sync has stored one.
     */
    fun getNextSince(): String? = sPersistentPreferences.getString(PREF_NEXT_SINCE, null)

    /**
     * Also records when it was stored, as the time of the last sync.
     */
    fun setNextSince(value: String?) {
        sPersistentPreferences.putString(PREF_NEXT_SINCE, value)
        sPersistentPreferences.putLong(PREF_LAST_SYNC_TIME, System.currentTimeMillis())
    }

    /**
     * The sync point the database holds now, which a backup made now will hold too.
     */
    fun getPendingBackupSince(): String? = getNextSince()

    /**
     * The sync point the last successful database backup holds; null until a backup succeeded.
     */
    fun getBackupSince(): String? = sPersistentPreferences.getString(PREF_BACKUP_SINCE, null)

    /**
     * reset leaves this key, so the backup point survives a sync reset.
     */
    fun setBackupSince(value: String?) {
        sPersistentPreferences.putString(PREF_BACKUP_SINCE, value)
    }

    /**
     * Null until stored. Unlike nextSince, storing this does not touch the last sync time.
     */
    fun getNextBefore(): String? = sPersistentPreferences.getString(PREF_NEXT_BEFORE, null)

    fun setNextBefore(value: String?) {
        sPersistentPreferences.putString(PREF_NEXT_BEFORE, value)
    }

    /**
     * Stored as an Int, and no method in this class reads it.
     */
    fun setCommunicationsSyncState(value: Int) {
        sPersistentPreferences.putInt(PREF_COMMUNICATIONS_SYNC_STATE, value)
    }

    /**
     * Returns 0 when no attempt has been stored. reset removes the key, so the count starts again
     * from 0.
     */
    fun getStartupAttempt(): Int = sPersistentPreferences.getInt(PREF_STARTUP_ATTEMPT, 0)

    fun setStartupAttempt(value: Int) {
        sPersistentPreferences.putInt(PREF_STARTUP_ATTEMPT, value)
    }

    fun isStartupPending(): Boolean = sPersistentPreferences.getBoolean(PREF_STARTUP_PENDING, false)

    fun setStartupPending(value: Boolean) {
        sPersistentPreferences.putBoolean(PREF_STARTUP_PENDING, value)
    }

    /**
     * Wall-clock milliseconds of the last sync, 0 when none has happened.
     */
    fun getLastSyncTime(): Long = sPersistentPreferences.getLong(PREF_LAST_SYNC_TIME, 0)

    /**
     * Null when no sync has happened.
     */
    fun getLastSyncDate(): Date? = getLastSyncTime().takeIf { it > 0 }?.let { Date(it) }

    /**
     * Forgets the sync state, so the next sync starts over.
     */
    fun reset() {
        // Removing last_sync_time makes getLastSyncTime return 0 and getLastSyncDate return null
        // afterwards.
        sPersistentPreferences.remove(
            PREF_NEXT_SINCE,
            PREF_NEXT_BEFORE,
            PREF_STARTUP_ATTEMPT,
            PREF_STARTUP_PENDING,
            PREF_LAST_SYNC_TIME
        )
    }

    private companion object {
        const val PREF_LAST_CONNECTION_TYPE = "last_connection_type"
        const val PREF_LAST_CONNECTION_SSID = "last_connection_ssid"
        const val PREF_LAST_CONNECTION_TIMESTAMP = "last_connection_timestamp"
        const val PREF_LAST_CONNECTION_SUCCESSFUL = "last_connection_successful"
        const val PREF_SEND_SIP_TRACE = "send_sip_trace"
        const val PREF_NEXT_SINCE = "next_since"
        const val PREF_NEXT_BEFORE = "next_before"
        const val PREF_STARTUP_ATTEMPT = "startup_attempt"
        const val PREF_STARTUP_PENDING = "startup_pending"
        const val PREF_LAST_SYNC_TIME = "last_sync_time"
        const val PREF_COMMUNICATIONS_SYNC_STATE = "native_communications_sync_running"
        const val PREF_BACKUP_SINCE = "backup_since"
    }
}
