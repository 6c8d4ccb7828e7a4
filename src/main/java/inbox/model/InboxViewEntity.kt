/*
 * Holds one inbox row: identity, draft, contact or group details, and message text, media, type
 * and direction; optional fields default to zero, null or no attachment, so callers set only what
 * they have.
 */
package inbox.model

import app.attachment.AttachmentType

data class InboxViewEntity(
    val id: Long,
    val draftMessage: String?,
    val draftMediaUrl: String?,
    val displayName: String?,
    val members: String?,
    val imageUri: String?,
    val groupMembersPics: String?,
    val address: String,
    val addressLabel: Int,
    val customAddressLabel: String? = null,
    val isFavorite: Int = 0,
    val nativeContactId: Long = 0L,
    val unreadCount: Int = 0,
    val serverHasUnread: Boolean = false,
    val threadType: Int,
    val messageText: String? = null,
    val messageType: Int,
    val mediaUrl: String? = null,
    val mediaType: AttachmentType = AttachmentType.NoneAttachmentType,
    val method: Int,
    val direction: Int,
    val connected: Int = 0,
    val timestamp: Long,
    val companyServerId: String? = null,
    val teamMemberName: String? = null,
    val teamMemberRegisterNumber: String? = null,
    val spamInfo: Int = 0,
    val inboxGroupId: Long,
    val blocked: Int = 0
)
