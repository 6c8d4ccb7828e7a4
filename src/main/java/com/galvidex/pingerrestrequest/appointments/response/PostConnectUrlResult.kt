/*
 * Holds a connect result's authorization URL and provider, each defaulting to an empty string.
 */
package com.galvidex.pingerrestrequest.appointments.response

import com.squareup.moshi.Json

data class PostConnectUrlResult(
    @Json(name = "authorizationUrl") val authorizationUrl: String = "",
    @Json(name = "provider") val provider: String = ""
)
