package com.galvidex.textfree.call.net.requests.log

import android.os.Message
import com.galvidex.common.net.requests.BaseSecureRequest
import com.galvidex.common.app.PingerApplication
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.textfree.call.messaging.TFMessages
import org.json.JSONObject
import toothpick.Toothpick

/**
 * Sends a debug log tagged with this install's id to an email address: the logs a user sends from
 * the support screen, or the SIP trace of a call ([isSipTrace]), which goes out under its own
 * message type.
 */
class EmailDebugInfoRequest(
    private val email: String?,
    private val subject: String?,
    private val log: String?,
    isSipTrace: Boolean
) : BaseSecureRequest(
    if (isSipTrace) TFMessages.WHAT_EMAIL_DEBUG_INFO_SIP else TFMessages.WHAT_EMAIL_DEBUG_INFO,
    "/1.0/emailDebugInfo"
) {

    override fun getJSONBody(): JSONObject = JSONObject().apply {
        put("email", email)
        put("debugInfo", log)
        put("installationId", Toothpick.openScope(PingerApplication.getInstance()).getInstance(PersistentDevicePreferences::class.java).installationId)
        // A null or empty subject is sent as ""; otherwise a colon and space follow it.
        put("subject", if (subject.isNullOrEmpty()) "" else "$subject: ")
    }

    override fun handleResponse(result: JSONObject, msg: Message) {
        // The server answers with no data to keep.
    }

    override fun getProtocol(): String = "https"

    override fun getSecurityType(): Int = 2

    override fun getMethod(): String = "POST"
}
