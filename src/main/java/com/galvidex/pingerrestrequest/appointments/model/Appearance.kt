/*
 * Holds form text; submitText defaults to empty, while thankYouText may be null.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

data class Appearance(
    @Json(name = "submit_text") val submitText: String = "",
    @Json(name = "thank_you_text") val thankYouText: String? = null
)
