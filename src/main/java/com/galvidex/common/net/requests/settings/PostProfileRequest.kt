/*
 * Sends a POST over https to /1.0/my, with a JSON body from PostProfileRequestBody for the given
 * fields. Responses are handled here by a no-op, and callers read the result from call().
 */
package com.galvidex.common.net.requests.settings

import android.os.Message
import com.galvidex.common.net.requests.BaseUrlRequest
import org.json.JSONObject

internal class PostProfileRequest(
    private val postProfileRequestBody: PostProfileRequestBody,
    private val params: Set<RequestField<*>>
) : BaseUrlRequest(1020, "/1.0/my") {

    init {
        setSuppressed(true)
    }

    override fun getJsonBody(): JSONObject =
        postProfileRequestBody.buildBody(params)

    override fun getAuthorisationLevel() = 4

    override fun getMethod() = "POST"

    override fun getScheme() = "https"

    override fun handleResponse(result: JSONObject, msg: Message) = Unit

    companion object
}
