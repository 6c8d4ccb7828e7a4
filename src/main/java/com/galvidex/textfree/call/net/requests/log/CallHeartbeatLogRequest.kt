package com.galvidex.textfree.call.net.requests.log

import android.os.Message
import com.galvidex.common.net.requests.BaseSecureRequest
import com.galvidex.textfree.call.messaging.TFMessages
import com.galvidex.voice.PTAPICallBase
import org.json.JSONObject

/**
 * Logs to the server, once a minute, that an outgoing VoIP call is still going on.
 */
class CallHeartbeatLogRequest(
    private val call: PTAPICallBase
) : BaseSecureRequest(TFMessages.WHAT_LOG_CALL_ONGOING, "/1.0/log/eventJson") {

    override fun getJSONBody(): JSONObject = JSONObject().apply {
        put("eventName", "callHeartbeat")
        put("json", callLogJson(call).toString())
    }

    override fun handleResponse(result: JSONObject, msg: Message) {
        // The server answers with no data to keep.
    }

    override fun getProtocol(): String = "https"

    override fun getSecurityType(): Int = 4

    override fun getMethod(): String = "POST"
}
