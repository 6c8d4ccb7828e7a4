/*
 * Carries the decoded greetings list, whose entries may be null, and extends RequestError to
 * inherit that base class.
 */
package com.galvidex.pingerrestrequest.voicemailgreetings.wrapper

import com.galvidex.pingerrestrequest.voicemailgreetings.model.VoicemailGreeting
import com.squareup.moshi.Json
import app.network.error.RequestError

data class VoicemailGreetingsResponse(
    @Json(name = "greetings")
    val greetings: List<VoicemailGreeting?>
): RequestError()
