/*
 * Holds the authentication result returned when switching device and user, as read by Moshi. Only
 * userId and hasTemporaryPassword may be null; every other field must be present in the JSON.
 */
package com.galvidex.pingerrestrequest.switchdeviceanduserauth.model

import com.squareup.moshi.Json

data class SwitchDeviceAndUserAuthResultObject(
    @Json(name = "userId")
    val userId: String?,
    @Json(name = "accountIds")
    val accountIds: List<String>,
    @Json(name = "hasTemporaryPassword")
    val hasTemporaryPassword: Int?,
    @Json(name = "gid")
    val gid: String,
    @Json(name = "pin")
    val pin: String,
    @Json(name = "doUpgrade")
    val doUpgrade: Int,
    @Json(name = "token")
    val token: String,
    @Json(name = "reportErrors")
    val reportErrors: Int,
    @Json(name = "reportPerf")
    val reportPerf: Int,
    @Json(name = "hasPassword")
    val hasPassword: Int,
    @Json(name = "uploadLogFile")
    val uploadLogFile: Int
)
