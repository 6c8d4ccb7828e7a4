/*
 * Inbox row model for a conversation. It forwards each private constructor value one-to-one to the
 * matching InboxUiModel property.
 */
package app.inbox2

import androidx.annotation.DrawableRes
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.inbox.view.composables.InboxAvatarInfo

/**
 * Unlike the broadcast model, this one forwards hasUnreadMessages. backgroundColor and
 * textDecoration are not passed, so every conversation row keeps 0 and TextDecoration.None.
 * Outside code reads the data only through the base properties, but copy still takes the private
 * names, e.g. copy(conversationHasUnreadMessages = true) rebuilds the base with hasUnreadMessages
 * true.
 */
data class ConversationInboxUIModel(
    private val conversationName: String = "",
    private val conversationMessagePreview: String = "",
    private val isConversationBlocked: Boolean = false,
    private val conversationHasUnreadMessages: Boolean = false,
    private val firstConversationProfileInfo: InboxAvatarInfo = InboxAvatarInfo(),
    private val secondConversationProfileInfo: InboxAvatarInfo? = null,
    @DrawableRes private val overridingConversationImage: Int = 0,
    private val timeMetadata: String? = null,
    private val conversationEventLabel: StringMessage? = null,
    @DrawableRes private val conversationEventIcon: Int? = null,
    @DrawableRes private val conversationEventColor: Int = 0,
    private val conversationExtraInfoLabel: String = "",
) : InboxUiModel(
    displayName = conversationName,
    isBlocked = isConversationBlocked,
    hasUnreadMessages = conversationHasUnreadMessages,
    firstAvatarInfo = firstConversationProfileInfo,
    secondAvatarInfo = secondConversationProfileInfo,
    overridingLocalImage = overridingConversationImage,
    metadata = timeMetadata,
    eventLabel = conversationEventLabel,
    eventIcon = conversationEventIcon,
    eventColor = conversationEventColor,
    extraInfoLabel = conversationExtraInfoLabel,
    messagePreview = conversationMessagePreview
)
