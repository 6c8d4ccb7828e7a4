/*
 * Wraps a GetConversationCommunicationResult in a RequestError subtype, so the result can be
 * passed wherever a RequestError is accepted.
 */
package conversation3

import app.network.error.RequestError
import com.galvidex.pingerrestrequest.conversation.communications.model.GetConversationCommunicationResult

class ConversationCommunicationHolder(
    val data: GetConversationCommunicationResult
) : RequestError()
