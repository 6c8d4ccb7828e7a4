package com.galvidex.pingerrestrequest.user.param

import com.galvidex.pingerrestrequest.user.model.NotificationObject
import com.squareup.moshi.Json
import se.ansman.kotshi.JsonSerializable

/**
 * Param containing [NotificationObject] for registering notification push tokens.
 *
 * @property notification value of the [NotificationObject].
 */
@JsonSerializable
data class PostUserParam(
    @Json(name = "notification") val notification: NotificationObject
)
