/*
 * Describes a conversation by its previewed communication, an unread flag and a last-communication
 * creation date string; all three are non-nullable.
 */
package com.galvidex.pingerrestrequest.conversations.model

import com.galvidex.pingerrestrequest.communications.model.CommunicationObject
import com.squareup.moshi.Json

data class ConversationObject(
    @Json(name = "inboxPreviewableCommunication")
    val inboxPreviewableCommunication: CommunicationObject,
    @Json(name = "hasUnreadCommunications")
    val hasUnreadCommunications: Boolean,
    @Json(name = "lastCommunicationCreationDate")
    val lastCommunicationCreationDate: String
)
