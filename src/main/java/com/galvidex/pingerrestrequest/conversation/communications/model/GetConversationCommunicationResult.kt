/*
 * Holds the communications list read from JSON and an optional nextStartTime string, which the
 * JSON may omit or set to null.
 */
package com.galvidex.pingerrestrequest.conversation.communications.model

import com.galvidex.pingerrestrequest.communications.model.CommunicationObject
import com.squareup.moshi.Json

data class GetConversationCommunicationResult(

    @Json(name = "communications")
    val communications: List<CommunicationObject>,
    @Json(name = "nextStartTime")
    val nextStartTime: String?
)
