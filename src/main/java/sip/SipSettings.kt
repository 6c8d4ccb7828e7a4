package sip

import com.galvidex.voice.system.SIPProtocolType
import com.galvidex.voice.system.SRVRecord
import org.json.JSONArray
import org.json.JSONObject

/**
 * How the voice client connects to the SIP servers, as the server sends it (the SIP connect P2P
 * settings): the registration domains, protocol, default servers, network test server and the
 * background registration and ICE options. Kept as the JSON the server sent.
 */
class SipSettings(json: String) {
    private val settings = JSONObject(json)

    fun getUdpDomain(): String = settings.optString(KEY_UDP_DOMAIN)

    fun getTcpDomain(): String = settings.optString(KEY_TCP_DOMAIN)

    fun getNtestServer(): String = settings.optString(KEY_NTEST_SERVER)

    /**
     * An unknown or missing protocol is read as UDP.
     */
    fun getProtocol(): SIPProtocolType =
        SIPProtocolType.values().firstOrNull { it.name.equals(settings.optString(KEY_PROTOCOL), ignoreCase = true) }
            ?: SIPProtocolType.UDP

    fun isStayRegisteredInBackground(): Boolean = settings.optBoolean(KEY_STAY_REGISTERED_IN_BACKGROUND, false)

    fun getMinBatteryLevel(): Int = settings.optInt(KEY_MIN_BATTERY_LEVEL, DEFAULT_MIN_BATTERY_LEVEL)

    fun getMaxBackgroundRegistrationSeconds(): Int =
        settings.optInt(KEY_MAX_BACKGROUND_REGISTRATION_SECONDS, DEFAULT_MAX_BACKGROUND_REGISTRATION_SECONDS)

    fun isIceEnabled(): Boolean = settings.optBoolean(KEY_ICE_ENABLED, false)

    fun isTurnEnabled(): Boolean = settings.optBoolean(KEY_TURN_ENABLED, false)

    /**
     * The servers to register with when the SRV lookup fails.
     */
    fun getSrvRecords(): List<SRVRecord> = readRecords(settings.optJSONArray(KEY_SRV_RECORDS))

    /**
     * The extra servers (such as network test servers).
     */
    fun getSrvRecordsExtra(): List<SRVRecord> = readRecords(settings.optJSONArray(KEY_SRV_RECORDS_EXTRA))

    override fun toString(): String = settings.toString()

    private fun readRecords(array: JSONArray?): List<SRVRecord> {
        if (array == null) return emptyList()
        return (0 until array.length()).mapNotNull { index ->
            array.optJSONObject(index)?.let { record ->
                SRVRecord(
                    record.optInt(KEY_PRIORITY, DEFAULT_PRIORITY),
                    record.optInt(KEY_WEIGHT, DEFAULT_WEIGHT),
                    record.optString(KEY_HOST),
                    record.optInt(KEY_PORT, DEFAULT_PORT)
                )
            }
        }
    }

    private companion object {
        const val KEY_UDP_DOMAIN = "udpDomain"
        const val KEY_TCP_DOMAIN = "tcpDomain"
        const val KEY_NTEST_SERVER = "ntestServer"
        const val KEY_PROTOCOL = "protocol"
        const val KEY_STAY_REGISTERED_IN_BACKGROUND = "stayRegisteredInBackground"
        const val KEY_MIN_BATTERY_LEVEL = "minBatteryLevel"
        const val KEY_MAX_BACKGROUND_REGISTRATION_SECONDS = "maxBackgroundRegistrationSeconds"
        const val KEY_ICE_ENABLED = "iceEnabled"
        const val KEY_TURN_ENABLED = "turnEnabled"
        const val KEY_SRV_RECORDS = "srvRecords"
        const val KEY_SRV_RECORDS_EXTRA = "srvRecordsExtra"
        const val KEY_PRIORITY = "priority"
        const val KEY_WEIGHT = "weight"
        const val KEY_HOST = "host"
        const val KEY_PORT = "port"

        const val DEFAULT_MIN_BATTERY_LEVEL = 20
        const val DEFAULT_MAX_BACKGROUND_REGISTRATION_SECONDS = 600
        const val DEFAULT_PRIORITY = 10
        const val DEFAULT_WEIGHT = 100
        const val DEFAULT_PORT = 5060
    }
}
