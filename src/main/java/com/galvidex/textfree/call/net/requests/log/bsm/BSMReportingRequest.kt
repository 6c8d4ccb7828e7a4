package com.galvidex.textfree.call.net.requests.log.bsm

import android.os.Message
import com.galvidex.common.net.requests.BaseSecureRequest
import com.galvidex.textfree.call.messaging.TFMessages
import org.json.JSONObject

/**
 * Reports to the server that a brand message (BSM) was seen in the inbox or in its conversation,
 * or that one of its links or buttons was clicked.
 */
class BSMReportingRequest @JvmOverloads constructor(
    private val trackingEventType: TrackingEventType,
    private val threadId: String?,
    private val messageId: String?,
    private val url: String? = null
) : BaseSecureRequest(TFMessages.WHAT_BSM_REPORTING, "/1.0/bsm/tracking") {

    /**
     * What happened to the message; [value] is the name the server knows it by.
     */
    enum class TrackingEventType(val value: String) {
        INBOX("inbox"),
        MESSAGE("message"),
        CLICK("click")
    }

    override fun getJSONBody(): JSONObject = JSONObject().apply {
        put("type", trackingEventType.value)
        put("threadId", threadId)
        put("messageId", messageId)
        // A null url leaves the key out.
        put("url", url)
    }

    override fun handleResponse(result: JSONObject, msg: Message) {
        // The server answers with no data to keep.
    }

    override fun getProtocol(): String = "https"

    override fun getSecurityType(): Int = 4

    override fun getMethod(): String = "POST"
}
