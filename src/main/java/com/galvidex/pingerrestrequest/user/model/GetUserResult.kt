/*
 * JSON shape pairing a userId string with its NotificationObject settings.
 */
package com.galvidex.pingerrestrequest.user.model

import com.squareup.moshi.Json

data class GetUserResult(
    @Json(name = "userId")
    val userId: String,
    @Json(name = "notification")
    val notification: NotificationObject
)
