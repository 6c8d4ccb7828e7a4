/*
 * Carries an action, a recipients list and lastCommunicationTimeCreated as JSON fields; none is
 * nullable, so all three are required.
 */
package com.galvidex.pingerrestrequest.conversation.communications.model

import com.squareup.moshi.Json

data class PutConversationCommunicationsStatusInput(
    @Json(name = "action")
    val action: String,
    @Json(name = "recipients")
    val recipients: List<String>,
    @Json(name = "lastCommunicationTimeCreated")
    val lastCommunicationTimeCreated: String
)
