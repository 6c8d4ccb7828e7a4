package com.galvidex.textfree.call.net.requests.log

import android.os.Message
import com.galvidex.common.net.requests.BaseSecureRequest
import com.galvidex.textfree.call.messaging.TFMessages
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import org.json.JSONObject

/**
 * Logs to the server that a VoIP call is starting, with the connection it starts on.
 */
class VoiceBeginCallLogRequest(
    private val param: VoiceBeginCallLogParam,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val networkUtils: NetworkUtils
) : BaseSecureRequest(TFMessages.WHAT_VOICE_BEGIN_LOG, "/1.0/log/eventJson") {

    override fun getJSONBody(): JSONObject = JSONObject().apply {
        put("eventName", "callBegin")
        put("json", callLogJson(param.ptapiCallBase).apply {
            // The number goes out in E.164 form, with only its digits kept when it has no such form.
            val number = param.ptapiCallBase.phoneAddress?.number
            put("phoneNumber", phoneNumberHelper.toE164(number) ?: phoneNumberNormalizer.filterDigits(number, true))
            put("connectionType", networkUtils.getConnectionType())
            put("host", param.host)
        }.toString())
    }

    override fun handleResponse(result: JSONObject, msg: Message) {
        // The server answers with no data to keep.
    }

    override fun getProtocol(): String = "https"

    override fun getSecurityType(): Int = 4

    override fun getMethod(): String = "POST"
}
