/*
 * The body of a message send that Moshi serialises, with each property under its annotated key.
 * The property reactionInfo goes out under the key reaction. Text, media, attribution and reaction
 * are all nullable, so a message may carry any mix of them.
 */
package com.galvidex.pingerrestrequest.message.model

import com.galvidex.pingerrestrequest.communications.model.MediaObject
import com.galvidex.pingerrestrequest.communications.model.MessageAttribution
import com.galvidex.pingerrestrequest.communications.model.ReactionInfo
import com.squareup.moshi.Json

data class SendMessageObject(
    @Json(name = "to")
    val to: Array<SendMessageRecipient>,
    @Json(name = "text")
    val text: String?,
    @Json(name = "media")
    val media: MediaObject?,
    @Json(name = "messageAttribution")
    val messageAttribution: MessageAttribution?,
    @Json(name = "reaction")
    val reactionInfo: ReactionInfo?
)
