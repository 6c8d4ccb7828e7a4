/*
 * Describes one conversation thread of an account, with optional address or group id, draft
 * content, unread state and thread type. Only accountId must be given.
 */
package app.conversation2

import app.broadcast.ConversationThreadType
import java.util.Date

data class ConversationThread(
    val id: Long = 0L,
    val accountId: String,
    val address: String? = null,
    val groupId: Long? = null,
    val latestConversationItemId: Long? = null,
    val draftMessage: String? = null,
    val draftImageUrl: String? = null,
    val draftMessageType: MessageType2? = null,
    val unreadCount: Int = 0,
    val serverHasUnread: Boolean = false,
    val threadType: ConversationThreadType = ConversationThreadType.Normal,
    val lastReadTime: Date? = null,
)
