/*
 * Maps a registration response, reading gid into groupId as an Int and accountId as a non-null
 * string, while token and warning default to null.
 */
package com.galvidex.pingerrestrequest.register.model

import com.squareup.moshi.Json

data class RegisterWithLangResponseData(
    @Json(name = "accountId")
    val accountId: String,
    @Json(name = "userId")
    val userId: String?,
    @Json(name = "gid") // Group ID
    val groupId: Int,
    @Json(name = "token")
    val token: String? = null,
    @Json(name = "warning")
    val warning: String? = null
)
