package com.galvidex.textfree.call.dialpad.viewmodel

import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.billing.product.BillingProduct
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.voice.DTMFTone
import events.AnalyticsEvent

/**
 * Sealed class used for actions on Dialpad screen
 */
sealed class DialpadAction {

    /**
     * Action to cut text to clipboard
     */
    data class CutTextToClipboard(val text: String) : DialpadAction()

    /**
     * Action to copy text to clipboard
     */
    data class CopyTextToClipboard(val text: String) : DialpadAction()

    /**
     * Action to play the correct tone on button click/press
     */
    data class StartTouchTone(val tone: DTMFTone) : DialpadAction()

    /**
     * Action to set a phone number
     */
    data class SetNumber(val phoneNumber: String) : DialpadAction()

    /**
     * Action for Sms conversation start
     */
    data class StartConversation(val contact: ContactItem) : DialpadAction()

    /**
     * Action for Call start
     */
    data class StartCall(val contact: ContactItem) : DialpadAction()

    /**
     * Action to start a VoIP call
     */
    data class StartVoipCall(val callId: String?, val contact: ContactItem) : DialpadAction()

    /**
     * Action to load the contact for the number to call
     */
    data class LoadContactForCalling(val toCallPhoneNumber: String) : DialpadAction()

    /**
     * Action to add to new contact
     */
    data class AddToNewContact(val contact: ContactItem?, val normalizedPhoneNumber: String) : DialpadAction()

    /**
     * Action to add to existing contact
     */
    data class AddToExistingContact(val normalizedPhoneNumber: String) : DialpadAction()

    /**
     * Action to open the purchase screen for a product, carrying the purchase flag and the
     * analytics event passed as the start point.
     */
    data class StartPurchaseScreen(
        val product: BillingProduct,
        val shouldStartPurchase: Boolean,
        val startPoint: AnalyticsEvent
    ) : DialpadAction()

    /**
     * Action to handle the selection of a verification code thread
     */
    data class HandleVerificationCodeThreadSelected(
        val errorMessage: StringMessage,
        val positiveButtonMessage: StringMessage,
        val negativeButtonMessage: StringMessage,
        val positiveButtonAction: () -> Unit
    ) : DialpadAction()

    /**
     * Action to show an error; the title defaults to null, so callers can give just a message.
     */
    data class HandleError(val message: StringMessage, val title: StringMessage? = null) : DialpadAction()

    /**
     * Action for an emergency call error, carrying the phone number in E.164 form.
     */
    data class HandleEmergencyCallError(val phoneNumberE164: String) : DialpadAction()

    /**
     * Action to reset; as an object it holds no state, so every Reset is the same instance.
     */
    object Reset : DialpadAction()

    /**
     * Action to dismiss; a stateless single instance like Reset.
     */
    object Dismiss : DialpadAction()
}
