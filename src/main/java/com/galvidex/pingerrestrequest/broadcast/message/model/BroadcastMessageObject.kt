/*
 * Holds one broadcast message as read from JSON, with Moshi @Json names mapping keys such as
 * broadcastId onto properties; text defaults to an empty string, and media and attribution to
 * null, when absent.
 */
package com.galvidex.pingerrestrequest.broadcast.message.model

import com.galvidex.pingerrestrequest.communications.model.Attribution
import com.galvidex.pingerrestrequest.communications.model.MediaObject
import com.squareup.moshi.Json

data class BroadcastMessageObject(
    @Json(name = "broadcastId") val id: String,
    @Json(name = "recipientListId") val recipientListId: String,
    @Json(name = "text") val text: String? = "",
    @Json(name = "status") val status: MessageStatus,
    @Json(name = "dateCreated") val dateCreated: String,
    @Json(name = "media") val media: MediaObject? = null,
    @Json(name = "attribution") val attribution: Attribution? = null,
)
