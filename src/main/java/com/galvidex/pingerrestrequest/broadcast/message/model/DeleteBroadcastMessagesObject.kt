/*
 * Carries a list of broadcast IDs under the broadcastIds JSON key.
 */
package com.galvidex.pingerrestrequest.broadcast.message.model

import com.squareup.moshi.Json

data class DeleteBroadcastMessagesObject(@Json(name = "broadcastIds") val broadcastIds: List<String>)
