/*
 * Holds the greeting list under the JSON key greetings; the list itself is non-nullable.
 */
package com.galvidex.pingerrestrequest.voicemailgreetings.model

import com.squareup.moshi.Json

data class VoicemailGreetings(
    @Json(name = "greetings")
    val greetings: List<VoicemailGreeting>
)
