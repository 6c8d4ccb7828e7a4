/*
 * Request body for sending a broadcast: a required recipient list ID plus optional text and media,
 * both null unless given.
 */
package com.galvidex.pingerrestrequest.broadcast.message.model

import com.galvidex.pingerrestrequest.communications.model.MediaObject
import com.squareup.moshi.Json

data class BroadcastMessageSendObject(
    @Json(name = "recipientListId") val recipientListId: String,
    @Json(name = "text") val text: String? = null,
    @Json(name = "media") val media: MediaObject? = null,
)
