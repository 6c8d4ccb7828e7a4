/*
 * Defines the closed set of one-time effects that contacts view models send to the UI, and each
 * subtype carries just what its handler needs. Every subtype overrides toString with a log label
 * that differs from its class name, such as HandleError for ErrorEffect.
 */
package com.galvidex.textfree.call.contacts.viewmodel

import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import events.AnalyticsEvent

sealed class ContactsEffect {

    data class ErrorEffect(
        val errorMessage: StringMessage
    ) : ContactsEffect() {

        override fun toString(): String = "HandleError(errorMessage=$errorMessage)"
    }

    /**
     * The button action is a lambda, so toString prints the lambda's default text, and data-class
     * equality compares the lambda as an object.
     */
    data class VerificationCodeDialogEffect(
        val errorMessage: StringMessage,
        val positiveButtonMessage: StringMessage,
        val negativeButtonMessage: StringMessage,
        val positiveButtonAction:  () -> Unit
    ) : ContactsEffect() {

        override fun toString(): String =
            "HandleVerificationCodeThreadSelected(errorMessage=$errorMessage, positiveButtonMessage=$positiveButtonMessage" +
                    ", negativeButtonMessage=$negativeButtonMessage, positiveButtonAction=$positiveButtonAction)"
    }

    data class EmergencyCallErrorEffect(val phoneNumberE164: String) : ContactsEffect() {

        override fun toString(): String = "HandleEmergencyCallError(phoneNumberE164=$phoneNumberE164)"
    }

    /**
     * contactName is nullable, so a call effect can be sent for a number with no contact name.
     */
    data class CallEffect(val phoneNumberE164: String, val contactName: String?) : ContactsEffect() {

        override fun toString(): String = "Call(phoneNumberE164=$phoneNumberE164, contactName=$contactName)"
    }

    data class StartConversationEffect(val contact: ContactItem) : ContactsEffect() {

        override fun toString(): String = "StartConversation(contact=$contact)"
    }

    /**
     * The flag and analytics start point are carried along with the product for whoever handles
     * the effect; nothing in this class reads them.
     */
    data class StartPurchaseEffect(
        val product: BillingProduct2,
        val shouldStartPurchase: Boolean,
        val startPoint: AnalyticsEvent,
    ): ContactsEffect() {

        override fun toString(): String =
            "StartPurchaseScreen(product=$product, shouldStartPurchase=$shouldStartPurchase, startPoint=$startPoint)"
    }

}
