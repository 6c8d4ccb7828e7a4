/*
 * Declares the one-shot instructions sent from the conversation view model to the screen. Each
 * data subtype carries only what its action needs, such as a number to dial, a URL or media id to
 * open, or a callback to run. The object subtypes carry no data and act as plain signals.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel

import app.chat.items.VoicemailTranscriptionData
import com.galvidex.base.ui.dialog.ContextlessDialogInfo
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import events.AnalyticsEvent

/**
 * What the conversation view model asks ConversationFragment to do. The actions send
 * ConversationEffect; ConversationViewModel.sendCommand turns each effect into one of these.
 */
sealed class ConversationCommand {
    data class CallNumber(val number: String) : ConversationCommand()

    data class ShowMessage(val message: StringMessage) : ConversationCommand()

    object UnableToOpenFile : ConversationCommand()

    data class OpenConversation(val contact: ContactItem) : ConversationCommand()

    data class EmergencyCall(val number: String) : ConversationCommand()

    data class FavoriteChanged(val isAdded: Boolean, val name: String) : ConversationCommand()

    data class BlockStateChanged(val isBlocked: Boolean, val address: String) : ConversationCommand()

    /**
     * onConfirm holds the action to run when the user confirms. Lambdas compare by reference, so
     * two commands with equal texts are equal only if they hold the same callback instance.
     */
    data class ShowConfirmation(
        val message: StringMessage,
        val positiveButtonText: StringMessage,
        val negativeButtonText: StringMessage,
        val onConfirm: () -> Unit,
    ) : ConversationCommand()

    data class OpenSubscriptionPurchase(
        val product: BillingProduct2,
        val fromConversation: Boolean,
        val source: AnalyticsEvent,
    ) : ConversationCommand()

    data class ShowCoachMark(val type: CoachMarkType) : ConversationCommand()

    object NavigateHome : ConversationCommand()

    object ConversationDeleted : ConversationCommand()

    data class CopyText(val text: String) : ConversationCommand()

    /**
     * Both values are nullable, so a forwarded message may carry text, an attachment path, or
     * both.
     */
    data class ForwardMessage(val text: String?, val attachmentPath: String?) : ConversationCommand()

    data class OpenUrl(val url: String) : ConversationCommand()

    data class SaveMedia(val url: String) : ConversationCommand()

    data class ComposeEmail(val text: String) : ConversationCommand()

    data class PlayAudio(val url: String) : ConversationCommand()

    object SaveContactWithName : ConversationCommand()

    object SaveContact : ConversationCommand()

    data class OpenAudio(val url: String) : ConversationCommand()

    /**
     * Images and videos are opened by media id, while OpenAudio and OpenPdf pass a URL.
     */
    data class OpenImage(val mediaId: Long) : ConversationCommand()

    data class OpenPdf(val url: String) : ConversationCommand()

    data class OpenVideo(val mediaId: Long) : ConversationCommand()

    /**
     * Carries the URL to fetch together with the media id of the item being downloaded.
     */
    data class DownloadMedia(val mediaUrl: String, val mediaId: Long) : ConversationCommand()

    /**
     * Besides the transcript, it carries the item's timestamp, duration and conversation item id,
     * so the receiver needs no further lookup to show it.
     */
    data class OpenVoicemailTranscript(
        val transcript: VoicemailTranscriptionData,
        val timestamp: Long,
        val duration: Long,
        val conversationItemId: Long,
    ) : ConversationCommand()

    object ConversationLoaded : ConversationCommand()

    /**
     * The action to run once storage permission is granted travels inside the command, so no
     * separate result has to go back to the view model.
     */
    data class RequestStoragePermission(val onGranted: () -> Unit) : ConversationCommand()

    object HideKeyboard : ConversationCommand()

    data class ShowDialog(val dialog: ContextlessDialogInfo) : ConversationCommand()

    data class ShowToast(val message: StringMessage) : ConversationCommand()
}
