package com.galvidex.pingerrestrequest.account.autologin.model

import com.squareup.moshi.Json

/**
 * Param for post auto login request.
 */
data class PostAutoLoginParam(
    @Json(name = "token")
    val token: String,
    @Json(name = "userId")
    val userId: String? = null,
    @Json(name = "accountId")
    val accountId: String,
    @Json(name = "udid")
    val udid: String,
    @Json(name = "clientId")
    val clientId: String,
    @Json(name = "installationId")
    val installationId: String,
    @Json(name = "version")
    val version: String,
    @Json(name = "versionOS")
    val versionOS: String,
    @Json(name = "device")
    val device: String
)
