/*
 * Wraps the single broadcast message returned by a send request.
 */
package com.galvidex.pingerrestrequest.broadcast.message.model

import com.squareup.moshi.Json

data class BroadcastMessageSendResponseObject(@Json(name = "broadcastMessage") val broadcastMessage: BroadcastMessageObject)
