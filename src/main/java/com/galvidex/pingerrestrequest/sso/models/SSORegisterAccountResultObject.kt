/*
 * Registration response that matches the login one without config; userId is the only field
 * allowed to be null.
 */
package com.galvidex.pingerrestrequest.sso.models

import com.squareup.moshi.Json

data class SSORegisterAccountResultObject(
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
)
