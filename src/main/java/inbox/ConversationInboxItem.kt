/*
 * Immutable inbox row for one conversation, holding the contact's display data, latest message and
 * media, draft state, labels, optional group details and contact flags.
 */
package inbox

import app.conversation2.MediaType

/**
 * Being a data class, two items are equal only when every field matches; with the default
 * itemType, uniqueItemId returns, for example, CONVERSATION_42 for itemId 42, so two CONVERSATION
 * items with the same Long id share that key.
 */
data class ConversationInboxItem(
    override val itemId: Long,
    val profileName: String,
    val pictureUrl: String? = null,
    val messageDescription: String? = null,
    override val timestamp: Long = 0,
    override val itemType: InboxItem.ItemType = InboxItem.ItemType.CONVERSATION,
    val address: String,
    val metadata: String? = null,
    val mediaUrl: String? = null,
    val mediaType: MediaType = MediaType.None,
    val hasUnreadMessages: Boolean = false,
    val conversationType: Byte,
    val messageType: Int,
    val direction: Byte,
    val isConnected: Boolean = false,
    val draftMessage: String? = null,
    val draftMediaPath: String? = null,
    val addressLabel: Int,
    val customAddressLabel: String? = null,
    val teamMemberDisplayName: String? = null,
    val teamMemberRegisterPhoneNumber: String? = null,
    val suggestedName: String = "",
    val groupInfo: GroupInfo? = null,
    val isFavorite: Boolean = false,
    val isBlocked: Boolean = false,
    val isNativeContact: Boolean = false,
    val isProContact: Boolean = false,
    val contactId: Long,
    val isEnterpriseContact: Boolean = false,
    val isSpamRisk: Boolean = false,
) : TypedInboxItem
