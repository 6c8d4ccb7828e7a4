/*
 * Narrows a list item to a message with a Long id, direction, sender and error details.
 */
package app.conversation.model

import app.broadcast.MessageDirection

interface ConversationMessageItem : ConversationListItem {
    override val id: Long
    val errorMessage: String?
    val senderAddress: String?
    val direction: MessageDirection
    val error: Int?
    val type: ConversationItemType
}
