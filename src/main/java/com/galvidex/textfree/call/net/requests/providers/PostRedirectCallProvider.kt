package com.galvidex.textfree.call.net.requests.providers

import app.voice.request.PstnRedirectPostRequest
import javax.inject.Inject

/**
 * Injectable provider for redirect call requests
 */
class PostRedirectCallProvider @Inject constructor() {

    /**
     * Returns a new request on each call, passing the state integer unchanged to its constructor.
     */
    fun createPostRedirectCallRequest(state: Int): PstnRedirectPostRequest {
        return PstnRedirectPostRequest(state)
    }
}
