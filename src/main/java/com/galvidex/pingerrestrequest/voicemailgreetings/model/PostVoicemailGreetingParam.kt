package com.galvidex.pingerrestrequest.voicemailgreetings.model

import com.squareup.moshi.Json

/**
 * @param position the updated position of the greeting.
 */

data class PostVoicemailGreetingParam(
        @Json(name = "greeting") val voicemailGreeting: VoicemailGreeting,
        @Json(name = "position") val position: Int
)
