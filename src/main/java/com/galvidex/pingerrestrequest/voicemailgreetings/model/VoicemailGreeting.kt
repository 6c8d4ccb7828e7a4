/*
 * Moshi-mapped model of one voicemail greeting: every field has a default, so the class can be
 * built with no arguments, and isActive is an Int rather than a Boolean.
 */
package com.galvidex.pingerrestrequest.voicemailgreetings.model

import com.squareup.moshi.Json

data class VoicemailGreeting(
    @Json(name = "greetingId")
    val greetingId: String? = null,
    @Json(name = "label")
    val label: String? = null,
    @Json(name = "isActive")
    val isActive: Int = 0,
    @Json(name = "greetingUrl")
    val greetingUrl: String? = "",
    @Json(name = "greetingType")
    val greetingType: Char = 'D',
    @Json(name = "dateUpdated")
    val dateUpdated: String? = ""
)
