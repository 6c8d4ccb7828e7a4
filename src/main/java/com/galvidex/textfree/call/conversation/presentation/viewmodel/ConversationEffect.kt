/*
 * Lists, as a sealed hierarchy, each action the conversation screen can be asked to perform, such
 * as navigation, dialogs, opening media, calls and purchases. Cases without data are singleton
 * objects, and the rest are data classes holding only the values their action needs. Because the
 * set is closed, a `when` over it can be exhaustive without an else branch.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel

import app.chat.items.VoicemailTranscriptionData
import com.galvidex.base.ui.dialog.ContextlessDialogInfo
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import events.AnalyticsEvent

sealed class ConversationEffect {
    /**
     * As an object, every emission is the same instance, so two Dismissed effects are always
     * equal.
     */
    object Dismissed : ConversationEffect()

    object ReloadConversation : ConversationEffect()

    object ResetConversation : ConversationEffect()

    data class HandleError(val errorMessage: StringMessage) : ConversationEffect()

    /**
     * Data class equality also compares the lambda, which for lambdas is usually by reference, so
     * two otherwise identical instances built with different lambdas are not equal.
     */
    data class HandleVerificationCodeThreadSelected(
        val errorMessage: StringMessage,
        val positiveButtonMessage: StringMessage,
        val negativeButtonMessage: StringMessage,
        val positiveButtonAction: () -> Unit,
    ) : ConversationEffect()

    data class HandleEmergencyCallError(val phoneNumberE164: String) : ConversationEffect()

    object NavigateUp : ConversationEffect()

    object ScrollToBottom : ConversationEffect()

    data class SendEmail(val url: String) : ConversationEffect()

    data class OpenLocalVideo(val conversationItemId: Long, val localUrlPath: String) : ConversationEffect()

    data class OpenLink(val url: String) : ConversationEffect()

    data class OpenPdf(val pdfUrl: String) : ConversationEffect()

    data class OpenAudio(val audioUrl: String) : ConversationEffect()

    data class OpenImage(val conversationItemId: Long, val imageUrl: String) : ConversationEffect()

    /**
     * Content is nullable, so an effect can be emitted with nothing to copy.
     */
    data class CopyToClipboard(val content: String?) : ConversationEffect()

    object ClearInput : ConversationEffect()

    /**
     * Both fields are nullable, which allows text only, media only or both.
     */
    data class ForwardMessage(val text: String?, val mediaUrl: String?) : ConversationEffect()

    data class SaveMedia(val mediaUrl: String) : ConversationEffect()

    data class DownloadRemoteMedia(val conversationItemId: Long, val mediaUrl: String) : ConversationEffect()

    data class ShowDialog(val dialog: ContextlessDialogInfo) : ConversationEffect()

    data class ShowToast(val message: StringMessage) :
        ConversationEffect()

    /**
     * The lambda is carried inside the effect, so whoever handles it decides when to invoke it.
     */
    data class RequestStoragePermission(val onPermissionGranted: () -> Unit) : ConversationEffect()

    object HideKeyboard : ConversationEffect()

    data class StartCall(val phoneNumberToCall: String) : ConversationEffect()

    data class StartPurchaseScreen(
        val product: BillingProduct2,
        val shouldStartPurchase: Boolean,
        val startPoint: AnalyticsEvent,
    ) : ConversationEffect()

    data class ContactFavoriteStateUpdated(val isFavorited: Boolean, val displayName: String) : ConversationEffect()

    data class ContactBlockStateUpdated(val isBlocked: Boolean, val address: String) : ConversationEffect()

    data class StartConversation(val contact: ContactItem) : ConversationEffect()

    data class ShowCoachMark(val coachMarkType: CoachMarkType) : ConversationEffect()

    /**
     * The item id travels with the transcription, so the result can be tied back to one
     * conversation item.
     */
    data class ViewVoicemailTranscription(
        val voicemailTranscriptionData: VoicemailTranscriptionData,
        val timestamp: Long,
        val durationSeconds: Long,
        val conversationItemId: Long,
    ) : ConversationEffect()

    data class StopPlayingVoicemail(val mediaUrl: String) : ConversationEffect()
}
