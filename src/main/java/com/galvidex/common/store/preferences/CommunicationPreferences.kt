/*
 * Stores call and communications-sync state in the app-wide shared preferences. This covers
 * last-call statistics with their call type, voice feedback settings, the SIP call id and
 * credentials, a trace counter and fetch markers. Structured values are kept as strings and
 * rebuilt on every read: statistics through Gson, SipCredentials through JSONObject and writeTo,
 * and P2P credentials through their string constructor. Each getter returns a fixed default for a
 * missing key, which is null for most strings and credentials.
 */
package com.galvidex.common.store.preferences

import com.google.gson.GsonBuilder
import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import com.galvidex.voice.system.CallStatisticsSnapshot
import sip.SipConnectP2pCredentials
import sip.SipCredentials

import javax.inject.Inject
import javax.inject.Singleton

import org.json.JSONObject

@Singleton
class CommunicationPreferences @Inject constructor(
    @AppPreferencesQualifier private val preferences: SharedPreferencesWrapper
) {
    /**
     * Decodes the JSON that saveLastCall wrote, and returns null when no statistics were ever
     * saved.
     */
    val lastCallStatistics: CallStatisticsSnapshot?
        get() {
            val gson = GsonBuilder().create()
            val statisticsString = preferences.getStringWithDefault(KEY_LAST_CALL_STATISTICS, null)
            return if (statisticsString != null) gson.fromJson(
                statisticsString,
                CallStatisticsSnapshot::class.java
            ) else null
        }

    val lastCallType: String? get() = preferences.getStringWithDefault(KEY_LAST_CALL_TYPE, null)

    /**
     * Defaults to 0.01, that is one chance in a hundred, when no value is stored.
     */
    var voiceFeedbackProbability: Float
        get(): Float = preferences.getFloat(KEY_VOICE_FEEDBACK_PROBABILITY, 0.01f)
        set(probability: Float) {
            preferences.putFloat(KEY_VOICE_FEEDBACK_PROBABILITY, probability)
        }

    var showVoiceFeedback: Boolean
        get() = preferences.getBoolean(KEY_SHOW_VOICE_FEEDBACK, false)
        set(show: Boolean) {
            preferences.putBoolean(KEY_SHOW_VOICE_FEEDBACK, show)
        }

    /**
     * Kept as a raw JSON string; nothing here checks its content.
     */
    var voiceFeedbackRequest: String?
        get() = preferences.getStringWithDefault(KEY_VOICE_FEEDBACK_REQUEST, null)
        set(jsonInput: String?) {
            preferences.putString(KEY_VOICE_FEEDBACK_REQUEST, jsonInput)
        }

    var forcedEndCall: Boolean
        get(): Boolean = preferences.getBoolean(KEY_FORCED_END_CALL, false)
        set(value: Boolean) {
            preferences.putBoolean(KEY_FORCED_END_CALL, value)
        }

    /**
     * Unlike the other string getters, this one defaults to an empty string, so a missing id does
     * not read as null.
     */
    var sipCallId: String?
        get(): String? = preferences.getStringWithDefault(KEY_SIP_CALL_ID, "")
        set(sipCallId: String?) {
            preferences.putString(KEY_SIP_CALL_ID, sipCallId)
        }

    /**
     * Null when nothing is stored; otherwise the stored string is passed unchanged to the
     * SipConnectP2pCredentials constructor.
     */
    val sipConnectP2pCredentials: SipConnectP2pCredentials?
        get(): SipConnectP2pCredentials? {
            val credentials = preferences.getStringWithDefault(
                KEY_SIP_CONNECT_P2P_CREDENTIALS,
                null
            )
            return if (credentials == null) null else SipConnectP2pCredentials(credentials)
        }

    /**
     * Takes only a non-null string, so this class offers no way to store null for these
     * credentials.
     */
    fun setSipConnectP2pCredentials(jsonEncodedString: String) {
        preferences.putString(KEY_SIP_CONNECT_P2P_CREDENTIALS, jsonEncodedString)
    }

    /**
     * Writes statistics and type under separate keys in two calls; the matching getters read each
     * one independently.
     */
    fun saveLastCall(callStatistics: CallStatisticsSnapshot, callType: String) {
        val gson = GsonBuilder().create()
        preferences.putString(KEY_LAST_CALL_STATISTICS, gson.toJson(callStatistics))
        preferences.putString(KEY_LAST_CALL_TYPE, callType)
    }

    /**
     * The setter serialises through writeTo into a fresh JSONObject and stores its text, while
     * null stores null under the same key. The getter rebuilds the credentials from that text.
     */
    var sipCredentials: SipCredentials?
        get(): SipCredentials? {
            val sipCredentialsJson = preferences.getStringWithDefault(sipCredentialsKey, null)
            return if (sipCredentialsJson == null) null else SipCredentials(sipCredentialsJson)
        }
        set(sipCredentials: SipCredentials?) {
            val credentials = JSONObject()
            if (sipCredentials != null) {
                sipCredentials.writeTo(credentials)
                preferences.putString(sipCredentialsKey, credentials.toString())
            } else {
                preferences.putString(sipCredentialsKey, null)
            }
        }


    /**
     * Same as assigning the sipCredentials property.
     */
    fun saveSipCredentials(credentials: SipCredentials?) {
        sipCredentials = credentials
    }

    /**
     * Negative counts are ignored and leave the stored value unchanged; for example, setting -1
     * when 3 is stored keeps 3. Reads 0 when unset.
     */
    var sendSipTraceCounter: Int
        get() = preferences.getInt(KEY_SEND_SIP_TRACE_COUNTER, 0)
        set(count) {
            if (count >= 0) {
                preferences.putInt(KEY_SEND_SIP_TRACE_COUNTER, count)
            }
        }

    /**
     * Defaults to true, so the dialog counts as dismissed until false is stored.
     */
    fun isSipNotRegisteredDialogDismissed(): Boolean {
        return preferences.getBoolean(KEY_SIP_NOT_REGISTERED_DIALOG_DISMISSED, true)
    }

    fun setSipNotRegisteredDialogDismissed(value: Boolean) {
        preferences.putBoolean(KEY_SIP_NOT_REGISTERED_DIALOG_DISMISSED, value)
    }

    fun setLastPtapiQueryLogsTime(timestamp: Long) {
        preferences.putLong(KEY_LAST_PTAPI_QUERY_LOGS_TIME, timestamp)
    }

    /**
     * The communications since value as older versions stored it, in milliseconds; -1 when
     * none is stored.
     */
    fun getSinceTimestamp(): Long = preferences.getLong(KEY_COMMUNICATIONS_SINCE, -1L)

    /**
     * Stored under its own key, separate from the millisecond value that getSinceTimestamp reads.
     */
    fun setSinceDate(sinceDate: String?) {
        preferences.putString(KEY_COMMUNICATIONS_SINCE_DATE, sinceDate)
    }

    /**
     * Whether the next communications fetch is the first one, made without a since date.
     */
    fun setSinceFlag(firstFetch: Boolean) {
        preferences.putBoolean(KEY_FIRST_GET_COMMUNICATIONS, firstFetch)
    }

    /**
     * The native communications sync state as older versions kept it in this store; 0 when
     * never set.
     */
    fun getCommunicationsSyncState(): Int = preferences.getInt(KEY_COMMUNICATIONS_SYNC_STATE, 0)

    private companion object {
        const val KEY_SHOW_VOICE_FEEDBACK = "key_show_voice_feedback"
        const val KEY_VOICE_FEEDBACK_PROBABILITY = "key_voice_feedback_probability"
        const val KEY_VOICE_FEEDBACK_REQUEST = "key_voice_feedback_request"
        const val KEY_LAST_CALL_STATISTICS = "key_last_call_statistics"
        const val KEY_LAST_CALL_TYPE = "key_last_call_type"
        const val KEY_SEND_SIP_TRACE_COUNTER = "send_sip_trace_counter"
        const val KEY_LAST_PTAPI_QUERY_LOGS_TIME = "last_ptapi_query_logs_time"
        const val KEY_SIP_CALL_ID = "key_sip_call_id"
        const val KEY_FORCED_END_CALL = "forced_end_call"
        const val KEY_SIP_CONNECT_P2P_CREDENTIALS = "sip_connect_p2p_credentials"
        const val KEY_SIP_NOT_REGISTERED_DIALOG_DISMISSED = "is_sip_not_registered_dialog_dismissed"
        // Named differently from the other constants, but the stored key string must stay as is
        // for saved credentials to load.
        const val sipCredentialsKey = "q"
        const val KEY_COMMUNICATIONS_SINCE = "get_communications_since"
        const val KEY_COMMUNICATIONS_SINCE_DATE = "get_communications_since_date"
        const val KEY_FIRST_GET_COMMUNICATIONS = "first_get_communications"
        // The stored key name differs from the constant name; keep the string unchanged so values
        // already saved under it are still found.
        const val KEY_COMMUNICATIONS_SYNC_STATE = "native_communications_sync_running"
    }
}
