package com.galvidex.pingerrestrequest.account.autologin.model

import com.squareup.moshi.Json

/**
 * Result of Auto login request.
 */
data class PostAutoLoginResult(
    @Json(name = "token")
    val token: String,
    @Json(name = "pin")
    val pin: Int,
    @Json(name = "reportErrors")
    val reportErrors: Boolean
)
