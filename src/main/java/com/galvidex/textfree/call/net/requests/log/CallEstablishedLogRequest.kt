package com.galvidex.textfree.call.net.requests.log

import android.os.Message
import com.galvidex.common.net.requests.BaseSecureRequest
import com.galvidex.textfree.call.messaging.TFMessages
import com.galvidex.voice.PTAPICallBase
import org.json.JSONObject

/**
 * Logs to the server that an outgoing VoIP call was answered.
 */
class CallEstablishedLogRequest(
    private val call: PTAPICallBase
) : BaseSecureRequest(TFMessages.WHAT_LOG_CALL_ESTABLISHED, "/1.0/log/eventJson") {

    override fun getJSONBody(): JSONObject = JSONObject().apply {
        put("eventName", "callEstablished")
        put("json", callLogJson(call).toString())
    }

    override fun handleResponse(result: JSONObject, msg: Message) {
        // The server answers with no data to keep.
    }

    override fun getProtocol(): String = "https"

    override fun getSecurityType(): Int = 4

    override fun getMethod(): String = "POST"
}

/**
 * The details of a call that the call log events carry.
 */
internal fun callLogJson(call: PTAPICallBase): JSONObject = JSONObject().apply {
    put("callId", call.callId)
    put("sipCallId", call.sipCallId)
    put("callType", call.callType?.name)
    put("phoneNumber", call.phoneAddress?.number)
    put("establishedTime", call.callEstablishedTime)
    put("durationSeconds", call.callStatistics?.callDurationSeconds ?: 0)
    put("tollFree", call.isTollFree)
}
