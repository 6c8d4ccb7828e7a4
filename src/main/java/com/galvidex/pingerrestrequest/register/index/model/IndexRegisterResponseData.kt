/*
 * Holds five strings, of which only userId may be null, and the groupId property uses the JSON key
 * gid.
 */
package com.galvidex.pingerrestrequest.register.index.model

import com.squareup.moshi.Json

data class IndexRegisterResponseData(
    @Json(name = "accountId")
    val accountId: String,

    @Json(name = "userId")
    val userId: String?,

    @Json(name = "token")
    val token: String,

    @Json(name = "pin")
    val pin: String,

    @Json(name = "gid")
    val groupId: String
)
