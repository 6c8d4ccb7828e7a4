/*
 * Holds the list of broadcast messages found under the broadcastMessages key.
 */
package com.galvidex.pingerrestrequest.broadcast.message.model

import com.squareup.moshi.Json

data class GetBroadcastMessagesObject(@Json(name = "broadcastMessages") val messages: List<BroadcastMessageObject>)
