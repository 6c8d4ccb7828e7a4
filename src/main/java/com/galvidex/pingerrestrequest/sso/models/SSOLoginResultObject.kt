/*
 * Login response read from JSON: every field except the nullable userId must be present, including
 * the nested Config.
 */
package com.galvidex.pingerrestrequest.sso.models

import com.squareup.moshi.Json

data class SSOLoginResultObject(
    @Json(name = "accountId")
    val accountId: Long,
    @Json(name = "userId")
    val userId: String?,
    @Json(name = "token")
    val token: String,
    @Json(name = "pin")
    val pin: Long,
    @Json(name = "gid")
    val gid: Long,
    @Json(name = "config")
    val config:Config
)
