/*
 * Holds three style strings read from same-named JSON keys, each defaulting to an empty string.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

data class Style(
    @Json(name = "tintColor") val tintColor: String = "",
    @Json(name = "backgroundColor") val backgroundColor: String = "",
    @Json(name = "modalTitle") val modalTitle: String = "",
)
