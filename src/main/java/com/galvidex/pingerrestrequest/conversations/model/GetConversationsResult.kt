/*
 * Holds the list of ConversationObject entries read from the conversations field.
 */
package com.galvidex.pingerrestrequest.conversations.model

import com.squareup.moshi.Json

data class GetConversationsResult(
    @Json(name = "conversations")
    val conversations: List<ConversationObject>
)
