/*
 * Parameters for sending a message to an array of recipients; text, both media URLs, attribution
 * and reaction info all default to null, so any combination of them may be set.
 */
package app.messaging

import com.galvidex.pingerrestrequest.communications.model.MessageAttribution
import com.galvidex.pingerrestrequest.communications.model.ReactionInfo
import com.galvidex.pingerrestrequest.message.model.SendMessageRecipient

data class SendMessageRequestParam(
    val to: Array<SendMessageRecipient>,
    val text: String? = null,
    val mediaUrLow: String? = null,
    val mediaUrlHigh: String? = null,
    val messageAttribution: MessageAttribution? = null,
    val reactionInfo: ReactionInfo? = null
)
