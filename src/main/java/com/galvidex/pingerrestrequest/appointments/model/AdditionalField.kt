/*
 * Describes one extra form field; only name is required, and label falls back to it.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

data class AdditionalField(
    @Json(name = "required") val required: Boolean = false,
    @Json(name = "type") val type: String = "text",
    @Json(name = "name") val name: String,
    @Json(name = "label") val label: String = name
)
