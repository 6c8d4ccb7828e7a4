package com.galvidex.textfree.call.net.requests.test

import android.os.Message
import com.galvidex.common.net.requests.BaseSecureRequest
import com.galvidex.textfree.call.messaging.TFMessages
import org.json.JSONObject

/**
 * Reports a received push that asked to be tracked to the server's event log: its whole payload
 * and the attempt number it came with.
 */
class PushNotificationTrackingRequest(
    private val payload: JSONObject,
    private val attempt: Int
) : BaseSecureRequest(TFMessages.WHAT_RECEIVED_PUSH_NOTIFICATION_TRACKING, "/1.0/log/eventJson") {

    override fun getJSONBody(): JSONObject = JSONObject().apply {
        put("eventName", "pushNotificationTracking")
        put("json", JSONObject().put("payload", payload).put("attempt", attempt).toString())
    }

    override fun handleResponse(result: JSONObject, msg: Message) {
        // The server answers with no data to keep.
    }

    override fun getProtocol(): String = "https"

    override fun getSecurityType(): Int = 4

    override fun getMethod(): String = "POST"
}
