package com.galvidex.textfree.call.net.requests.blocking

import android.os.Message
import com.galvidex.common.net.requests.BaseUrlRequest
import org.json.JSONObject

/**
 * Blocks or unblocks text messages from one address. [addressForm] says whether the address is a
 * "phone" number or an "email".
 */
abstract class BaseBlockNumberRequest(
    requestType: Int,
    private val address: String,
    private val addressForm: String
) : BaseUrlRequest(requestType, "/1.0/messages/text/block") {

    override fun getJsonBody(): JSONObject? = JSONObject()
        .put("address", address)
        .put("addressType", addressForm)

    override fun getScheme(): String {
        return "https"
    }

    /**
     * The answer only confirms the change, so the result names the address it was for.
     */
    override fun handleResponse(response: JSONObject?, result: Message?) {
        result?.obj = Response(address)
    }

    override fun getAuthorisationLevel(): Int {
        return 4
    }

    class Response(val address: String)
}
