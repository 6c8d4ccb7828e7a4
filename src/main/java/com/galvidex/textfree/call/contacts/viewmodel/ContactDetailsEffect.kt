package com.galvidex.textfree.call.contacts.viewmodel

import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import events.AnalyticsEvent

/**
 * Sealed, so a when over effects must handle all six subclasses.
 */
sealed class ContactDetailsEffect {

    /**
     * This effect is responsible for start a conversation with the given [contact].
     */
    data class StartConversationEffect(
            val contact: ContactItem
    ) : ContactDetailsEffect() {
        /**
         * Output includes the contact's own toString.
         */
        override fun toString() = "StartConversation(contact=$contact)"
    }

    /**
     * This effect triggers the navigation to the purchase screen for the [product].
     *
     * [shouldStartPurchase] indicates whether the purchase should be started immediately.
     */
    data class StartPurchaseEffect(
            val product: BillingProduct2,
            val shouldStartPurchase: Boolean,
            val startPoint: AnalyticsEvent
    ) : ContactDetailsEffect() {
        /**
         * Log label differs from the class name; search logs for StartPurchaseScreen.
         */
        override fun toString() =
                "StartPurchaseScreen(product=$product, shouldStartPurchase=$shouldStartPurchase, startPoint=$startPoint)"
    }

    /**
     * Triggers a call action to the provided [phoneNumberE164]
     */
    data class CallEffect(val phoneNumberE164: String, val contactName: String?) : ContactDetailsEffect() {
        override fun toString() = "Call(phoneNumberE164=$phoneNumberE164, contactName=$contactName)"
    }

    /**
     * Effect that will handle a thread selected action for a user.
     */
    data class VerificationCodeDialogEffect(
            val errorMessage: StringMessage,
            val positiveButtonMessage: StringMessage,
            val negativeButtonMessage: StringMessage,
            val positiveButtonAction: () -> Unit
    ) : ContactDetailsEffect() {
        /**
         * The lambda prints in its default form, not its body. Data-class equality also compares
         * it by reference, so otherwise equal dialogs built with separate lambdas differ.
         */
        override fun toString() =
                "HandleVerificationCodeThreadSelected(errorMessage=$errorMessage, positiveButtonMessage=$positiveButtonMessage, negativeButtonMessage=$negativeButtonMessage, positiveButtonAction=$positiveButtonAction)"
    }

    /**
     * This effect triggers the error view/message to inform the user about something that happened
     * while processing their intents. [errorMessage] contains the corresponding message to be
     * displayed.
     */
    data class ErrorEffect(
            val errorMessage: StringMessage
    ) : ContactDetailsEffect() {
        /**
         * Logged as HandleError, not ErrorEffect.
         */
        override fun toString() = "HandleError(errorMessage=$errorMessage)"
    }

    /**
     * This effect triggers the error view/message to inform the user about something that happened
     * while processing his/hers intents. [phoneNumber164] contains the corresponding emergency
     * service number.
     */
    data class EmergencyCallErrorEffect(val phoneNumber164: String) : ContactDetailsEffect() {
        /**
         * Logged as HandleEmergencyCallError; the number prints in full.
         */
        override fun toString() = "HandleEmergencyCallError(phoneNumber164=$phoneNumber164)"
    }

}
