package com.galvidex.contacts.presentation.details

import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.contacts.domain.model.ContactItem

/**
 * One-off effects the native contact details screen carries out.
 */
sealed class ContactDetailsEvent {

    sealed class NavigationEvent : ContactDetailsEvent() {
        data object CloseScreen : NavigationEvent()
        data object OpenEdit : NavigationEvent()
        data object OpenSubscription : NavigationEvent()
        data class Call(val phoneNumberE164: String, val contactName: String?) : NavigationEvent()
        data class OpenConversation(val contact: ContactItem) : NavigationEvent()
        data class SendEmail(val emailAddress: String) : NavigationEvent()
        data class EmergencyCall(val phoneNumber: String) : NavigationEvent()
    }

    data class ToastMessage(val message: StringMessage) : ContactDetailsEvent()

    /**
     * The contact [name] was blocked; the screen offers to undo it.
     */
    data class ErrorShown(val name: String) : ContactDetailsEvent()
}
