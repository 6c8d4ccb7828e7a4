/*
 * Holds an authentication response decoded by Moshi; defaults fill fields the JSON omits.
 */
package com.galvidex.pingerrestrequest.authentication.model

import com.squareup.moshi.Json

/**
 * Int fields default to -1, so an omitted value differs from a sent zero; only userId is nullable.
 */
data class UserAuthResponseModel(
    @Json(name = "userId") val userId: String? = "",
    @Json(name = "accountIds") val accountIds: List<String> = emptyList(),
    @Json(name = "gid") val gid: String = "",
    @Json(name = "token") val token: String = "",
    @Json(name = "reportErrors") val reportErrors: Int = -1,
    @Json(name = "reportPerf") val reportPerf: Int = -1,
    @Json(name = "hasPassword") val hasPassword: Int = -1,
    @Json(name = "uploadLogFile") val uploadLogFile: Int = -1,
)
