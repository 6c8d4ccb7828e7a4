package com.galvidex.contacts.presentation.details

import com.galvidex.base.util.StringMessage

/**
 * One-off effects the native contact details screen carries out.
 */
sealed class ContactDetailsEvent {

    sealed class NavigationEvent : ContactDetailsEvent() {
        data object CloseScreen : NavigationEvent()
        data object OpenEdit : NavigationEvent()
        data object OpenSubscription : NavigationEvent()
    }

    data class ToastMessage(val message: StringMessage) : ContactDetailsEvent()

    /**
     * The contact [name] was blocked; the screen offers to undo it.
     */
    data class ErrorShown(val name: String) : ContactDetailsEvent()
}
