/*
 * Holds credential data; @Json names each key, and every property defaults to an empty string or
 * false.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

data class AccessToken(
    @Json(name = "accessToken") val accessToken: String = "",
    @Json(name = "emailAddress") val emailAddress: String = "",
    @Json(name = "isValid") val isValid: Boolean = false,
    @Json(name = "calendarUrl") val calendarUrl: String = ""
)
