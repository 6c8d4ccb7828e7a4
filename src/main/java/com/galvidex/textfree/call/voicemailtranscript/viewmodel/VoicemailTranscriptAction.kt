package com.galvidex.textfree.call.voicemailtranscript.viewmodel

import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.billing.product.BillingProduct
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import events.AnalyticsEvent

/**
 * Class containing one-time actions associated with the Voicemail Transcript screen.
 */
sealed class VoicemailTranscriptAction {

    /**
     * Should handle showing error dialog which provides different options for user.
     */
    data class ShowErrorDialog(
        val errorMessage: StringMessage,
        val positiveButtonMessage: StringMessage,
        val negativeButtonMessage: StringMessage,
        val positiveButtonAction: () -> Unit
    ): VoicemailTranscriptAction()

    /**
     * Describes an [errorMessage] that should be shown to the user.
     */
    data class HandleError(val errorMessage: StringMessage) : VoicemailTranscriptAction()

    /**
     * Starts purchase screen.
     */
    data class StartPurchaseScreen(
        val product: BillingProduct,
        val shouldStartPurchase: Boolean,
        val startPoint: AnalyticsEvent
    ) : VoicemailTranscriptAction()

    /**
     * Starts call for the given number.
     */
    data class StartCall(val phoneNumberToCall: String) : VoicemailTranscriptAction()

    /**
     * Handles an emergency call error for [phoneNumberE164].
     */
    data class HandleEmergencyCallError(val phoneNumberE164: String) : VoicemailTranscriptAction()

    /**
     * Starts the conversation screen for specified contact.
     */
    data class StartConversation(val contact: ContactItem) : VoicemailTranscriptAction()
}
