/*
 * Returns a new VoicemailGreetingsRequest on each call, so no instance is reused.
 */
package com.galvidex.textfree.call.net.requests.providers

import app.voice.request.VoicemailGreetingsRequest
import javax.inject.Inject

class GetVoicemailGreetingsRequestProvider @Inject constructor() {

    fun createGetVoicemailGreetingsRequest(): VoicemailGreetingsRequest {
        return VoicemailGreetingsRequest()
    }
}
