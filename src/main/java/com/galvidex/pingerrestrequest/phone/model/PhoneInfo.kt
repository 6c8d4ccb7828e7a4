/*
 * Holds a phone entry with phone, name and type strings, each defaulting to an empty string.
 */
package com.galvidex.pingerrestrequest.phone.model

import com.squareup.moshi.Json

data class PhoneInfo(
    @Json(name = "phone") val phone: String = "",
    @Json(name = "name") val name: String = "",
    @Json(name = "type") val type: String = ""
)
