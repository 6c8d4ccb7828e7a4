package com.galvidex.pingerrestrequest.voicemailgreetings.model

import com.squareup.moshi.Json

/**
 * @param greetingIds the IDs of the greetings to be deleted.
 */

data class DeleteVoicemailGreetingsParam(
        @Json(name = "greetingIds") val greetingIds: List<String>
)
