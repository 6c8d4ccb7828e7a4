/*
 * Converts NotificationType to and from its single-letter JSON code, so GCM is written as "G".
 */
package com.galvidex.pingerrestrequest.user.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * JSON adapter for [NotificationType]
 */
class NotificationTypeAdapter {

    @FromJson
    fun fromJson(name: String?): NotificationType? {
        // Unknown or null codes become null.
        return NotificationType.from(name)
    }

    @ToJson
    fun toJson(type: NotificationType?): String? {
        return type?.value
    }
}
