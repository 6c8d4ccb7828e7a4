/*
 * Request body with an optional userId and a required accountId and pin, each under a matching
 * JSON name.
 */
package com.galvidex.pingerrestrequest.replaceprimary.model

import com.squareup.moshi.Json

data class PostReplacePrimaryAccountObject(
    @Json(name = "userId")
    val userId: String?,
    @Json(name = "accountId")
    val accountId: String,
    @Json(name = "pin")
    val pin: String
)
