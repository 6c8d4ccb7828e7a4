/*
 * Reports call, spam, database and video events to the server as JSON logs through
 * PRRRequestProvider. Most methods put their arguments into a new JSONObject under fixed keys and
 * send it as a log_event_json request wrapped in LogEventJSONParam with an event name. Requests go
 * out as soon as the payload is built, with no batching or shared state between calls. Video
 * metadata skips the manual build and sends the JSON produced by VideoAnalyticsParams.toJson.
 */
package com.galvidex.textfree.call.logging

import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.util.video.VideoAnalyticsParams
import javax.inject.Inject
import app.metrics.LogEventJSONParam
import org.json.JSONException
import org.json.JSONObject
import toothpick.Lazy
import com.galvidex.textfree.call.util.video.toJson

/**
 * PhoneNumberHelper arrives as a toothpick Lazy, so it is only resolved when an unsupported area
 * code is logged.
 */
class JSONEventLogger @Inject constructor(
    private val phoneNumberHelper: Lazy<PhoneNumberHelper>,
    private val prrRequestProvider: PRRRequestProvider
) {
    /**
     * Holds the shared request name, the payload keys, and the event names that go into
     * LogEventJSONParam.
     */
    private companion object {
        const val _LOG_EVENT_JSON = "log_event_json"
        const val _SDK_VERSION = "sdk_version"
        const val _INSTALL_LOCATION = "install_location"
        const val _DB_NAME = "database_name"
        const val _PSTN_OR_VOIP = "PSTNorVOIP"
        const val _CALL_TYPE = "CallType"
        const val _DECORATION_STATUS = "DecorationStatus"
        const val _INCOMING_CALL_PAYLOAD = "IncomingCallPayload"
        const val _LOG_DATABASE_CORRUPTION_EVENT = "database_corruption_detected"
        const val _SPAM_CALL_DECORATION = "IncomingSPAMCallDecorationStatus"
        const val _PAYLOAD_ARRIVAL = "ReceivedIncomingCallPayload"
        const val _SPAM_INFO = "ReceivedIncomingCallSpamInfo"
        const val _SPAM_CALL_END = "SpamCallEndStatus"
        const val _END_DURATION = "CallDuration"
        const val _END_STATUS = "AnswerStatus"
        const val _UNSPPORTED_AREA_CODE_EVENT = "unsupported_area_code"
        const val _PHONE_NUMBER = "phone_number"
        const val _AREA_CODE = "area_code"
        const val _USER = "user"

        private const val _VIDEO_CALL_QUALITY_EVENT = "video_metadata"
    }

    /**
     * Each log method builds a flat JSON payload and sends it as a log_event_json request, with
     * the event name carried in LogEventJSONParam.
     */
    fun logDatabaseCorruption(sdkVersion: Int, installLocation: String, dbName: String) {
        // The int sdkVersion is stored as a JSON number, not as text.
        JSONObject().apply {
            put(_SDK_VERSION, sdkVersion)
            put(_INSTALL_LOCATION, installLocation)
            put(_DB_NAME, dbName)
        }.let {
            prrRequestProvider.sendRequest(_LOG_EVENT_JSON, LogEventJSONParam(_LOG_DATABASE_CORRUPTION_EVENT, it))
        }
    }

    fun logSpamCallDecorationStatus(pstnOrVoip: String, decorationStatus: String) {
        JSONObject().apply {
            put(_PSTN_OR_VOIP, pstnOrVoip)
            put(_CALL_TYPE, "Spam")
            // CallType is fixed to "Spam" here, unlike logSpamCallEnd, where the caller chooses
            // it.
            put(_DECORATION_STATUS, decorationStatus)
        }.let {
            prrRequestProvider.sendRequest(_LOG_EVENT_JSON, LogEventJSONParam(_SPAM_CALL_DECORATION, it))
        }
    }

    fun logIncomingCallPayload(pstnOrVoip: String, incomingCallPayload: String) {
        JSONObject().apply {
            put(_PSTN_OR_VOIP, pstnOrVoip)
            put(_INCOMING_CALL_PAYLOAD, incomingCallPayload)
        }.let {
            prrRequestProvider.sendRequest(_LOG_EVENT_JSON, LogEventJSONParam(_PAYLOAD_ARRIVAL, it))
        }
    }

    /**
     * Sends from inside apply, so the object passed is the one just filled. The spam info is
     * stored under the same key that logIncomingCallPayload uses.
     */
    fun logIncomingCallSpamInfo(pstnOrVoip: String, incomingCallSpamInfo: String) {
        JSONObject().apply {
            put(_PSTN_OR_VOIP, pstnOrVoip)
            put(_INCOMING_CALL_PAYLOAD, incomingCallSpamInfo)
            prrRequestProvider.sendRequest(_LOG_EVENT_JSON, LogEventJSONParam(_SPAM_INFO, this))
        }
    }

    /**
     * JSONObject.put can throw JSONException, for example on a null key, and the annotation
     * exposes that to Java callers.
     */
    @Throws(JSONException::class)
    fun logSpamCallEnd(pstnOrVoip: String, callType: String, answerStatus: String, duration: Long) {
        JSONObject().apply {
            put(_PSTN_OR_VOIP, pstnOrVoip)
            put(_CALL_TYPE, callType)
            put(_END_STATUS, answerStatus)
            // The comparison is exact and case-sensitive, so any other answer status sends no
            // CallDuration key at all.
            if (answerStatus == "Answered") {
                put(_END_DURATION, duration)
            }

            prrRequestProvider.sendRequest(_LOG_EVENT_JSON, LogEventJSONParam(_SPAM_CALL_END, this))
        }
    }

    fun logUnsupportedAreaCode(phoneNumber: String, user: String?) {
        JSONObject().apply {
            put(_PHONE_NUMBER, phoneNumber)
            // The area code comes from PhoneNumberHelper, taken from the Lazy on first use.
            put(_AREA_CODE, phoneNumberHelper.get().getAreaCode(phoneNumber))
            // A null or empty user leaves the key out rather than sending an empty value.
            if (!user.isNullOrEmpty()) put(_USER, user)

            prrRequestProvider.sendRequest(_LOG_EVENT_JSON, LogEventJSONParam(_UNSPPORTED_AREA_CODE_EVENT, this))
        }
    }

    fun logVideoMetadata(params: VideoAnalyticsParams) {
        prrRequestProvider.sendRequest(_LOG_EVENT_JSON, LogEventJSONParam(_VIDEO_CALL_QUALITY_EVENT, params.toJson()))
    }
}
