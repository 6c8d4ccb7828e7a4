/*
 * Defines the sealed hierarchy of conversation-screen events, grouped into user actions, scroll
 * reports and conversation data updates. Each event is either a singleton object when it needs no
 * input or an immutable data class carrying its values, so events compare by content. Because
 * every level is sealed, a `when` over these types can be exhaustive, and adding a subclass makes
 * such `when` expressions fail to compile until they handle it.
 */
package conversation

import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.conversation.presentation.viewmodel.CoachMarkType
import com.galvidex.textfree.call.conversation.view.ConversationItemMenuFactory
import app.conversation.model.ConversationMessageItem
import conversation2.ConversationRecipient
import app.conversation2.CommunicationItem
import app.conversation2.MediaType
import app.conversation2.MessageState
import playback.PlaybackState

sealed class ConversationViewEvent {
    /**
     * Events started by the user or by the screen on the user's behalf; leaves with no fields are
     * singletons, so they can be matched with `is` or by identity.
     */
    sealed class UserAction : ConversationViewEvent() {
        object Refresh : UserAction()
        /**
         * Carries the spam and permission flags along with the addresses, so they can travel on to
         * the matching RecipientsUpdated result.
         */
        data class LoadRecipients(
            val addresses: List<String>,
            val isLastConversationItemSpamRisk: Boolean,
            val isContactPermissionGranted: Boolean,
        ) : UserAction()

        data class DeleteConversation(val addressE164: String, val groupId: Long) : UserAction()
        data class UpdateMessage(val conversationItemId: Long, val message: String) : UserAction()
        data class UpdateMedia(val conversationItemId: Long, val mediaUrl: String) : UserAction()
        data class SaveMedia(val mediaUrlList: List<String>) : UserAction()
        data class CopyMedia(val mediaUrl: String) : UserAction()
        data class DeleteConversationItem(val conversationItemIdToDelete: Long) : UserAction()
        /**
         * Unlike the plain `object` leaves, a `data object` gets a generated toString that prints
         * just its name.
         */
        data object ResendLastFailedMessage : UserAction()
        data class OnThreadDeleted(val currentRecipientE164Address: String) : UserAction()

        /**
         * proContactId defaults to 0, so callers that omit it send 0 rather than null.
         */
        data class SetFavorite(
            val value: Boolean,
            val displayNameOrAddress: String,
            val addressE164: String,
            val proContactId: Long = 0,
        ) : UserAction()
        data class BlockContact(val addressE164: String, val proContactId: Long = 0): UserAction()
        data class UnblockContact(val addressE164: String, val proContactId: Long = 0): UserAction()

        data class MarkGroupConversationAsRead(val groupId: Long) : UserAction()

        object GoBack : UserAction()
        object LoadMore : UserAction()
        object ShareContact : UserAction()
        data class MonitorConversationMetaData(val threadId: Long) : UserAction()

        data class UpdateSubtitle(val isSpamRisk: Boolean) : UserAction()
        data class MessageSent(val addressE164: String) : UserAction()
        data class OnCallStarted(val addressE164: String, val isSpamRisk: Boolean) : UserAction()
        /**
         * localVideoPath is nullable, so handlers must cope with a missing path.
         */
        data class MediaOpened(
            val url: String,
            val localVideoPath: String?,
            val mediaType: MediaType,
            val messageState: MessageState,
            val conversationItemId: Long,
        ) : UserAction()

        data class MessagePhoneNumber(val lastClickedUrl: String) : UserAction()
        data class CallPhoneNumber(val lastClickedUrl: String, val isSpamRisk: Boolean) : UserAction()
        data class ViewVoicemailTranscription(
            val voiceMailIntent: PlaybackState.ViewFullTranscription,
            val conversationItemId: Long,
            val timestamp: Long,
            val durationSeconds: Long,
        ) : UserAction()

        data class CoachMarkShown(val conversationCoachMarkType: CoachMarkType) : UserAction()

        /**
         * nextCommunicationItem defaults to null, so a click with no following item needs only the
         * first argument.
         */
        data class OnExclamationMarkClicked(
            val communicationItem: ConversationMessageItem,
            val nextCommunicationItem: ConversationMessageItem? = null,
        ) : UserAction()

        data class ItemMenuOptionSelected(val selectedOption: ConversationItemMenuFactory.ItemMenuOption) : UserAction()
    }

    /**
     * Scroll events carry only layout state, a height in dp and a bottom flag, not conversation
     * data.
     */
    sealed class ScrollEvent : ConversationViewEvent() {
        data class UpdateConversationHeight(val conversationHeightDp: Int) : ScrollEvent()
        data class UpdateScrolledToBottom(val isScrolledToBottom: Boolean) : ScrollEvent()
    }

    /**
     * Updates carry computed results rather than user input.
     */
    sealed class ConversationUpdate : ConversationViewEvent() {
        /**
         * A null subtitle is a valid value, distinct from not sending the event.
         */
        data class SubtitleUpdated(val subtitle: StringMessage?) : ConversationUpdate()

        data class RecipientsUpdated(
            val recipients: List<ConversationRecipient>,
            val isContactPermissionGranted: Boolean,
            val isLastConversationItemSpamRisk: Boolean,
        ) : ConversationUpdate()

        /**
         * latestItem is nullable, so handlers must accept an update with no latest item.
         */
        data class ConversationLatestItemUpdated(
            val recipients: List<ConversationRecipient>,
            val isContactPermissionGranted: Boolean,
            val latestItem: CommunicationItem?,
        ) : ConversationUpdate()
    }
}
