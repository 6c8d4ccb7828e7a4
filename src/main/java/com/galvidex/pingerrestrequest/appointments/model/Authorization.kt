package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.Json

/**
 * Data class representing an authorization.
 * @param accessToken - access token
 */

data class Authorization(
    @Json(name = "accessToken")
    val accessToken: String = ""
)
