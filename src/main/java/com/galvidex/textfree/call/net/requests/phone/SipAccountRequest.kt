/*
 * Sends an HTTPS GET with no body at security level 4, and handleResponse turns the answer's
 * username and password into SipCredentials that go into the message as a Result.
 */
package com.galvidex.textfree.call.net.requests.phone

import android.os.Message
import com.galvidex.common.net.requests.BaseSecureRequest
import com.galvidex.common.net.requests.Request
import com.galvidex.textfree.call.messaging.TFMessages
import org.json.JSONObject
import sip.SipCredentials

/**
 * Fetches the user name and password of the user's SIP account. The answer is delivered as
 * [TFMessages.WHAT_SIP] with a [Result].
 */
class SipAccountRequest : BaseSecureRequest(TFMessages.WHAT_SIP, "/1.0/voice/sipAccount") {

    inner class Result(@JvmField val credentials: SipCredentials) : Request.RequestHolder<SipAccountRequest>()

    override fun getJSONBody(): JSONObject? = null

    override fun handleResponse(result: JSONObject, msg: Message) {
        // optString gives an empty string for a missing key, and ifEmpty turns that into null, so
        // an answer without a password yields credentials with a null password rather than an
        // empty one.
        msg.obj = Result(
            SipCredentials(
                result.optString(KEY_USERNAME).ifEmpty { null },
                result.optString(KEY_PASSWORD).ifEmpty { null }
            )
        )
    }

    override fun getProtocol(): String = "https"

    override fun getSecurityType(): Int = 4

    override fun getMethod(): String = "GET"

    private companion object {
        const val KEY_USERNAME = "username"
        const val KEY_PASSWORD = "password"
    }
}
