/*
 * Defines the two contact-details intents, calling or messaging a phone number, each a ViewState
 * typed on ContactDetailsViewModel.
 */
package com.galvidex.textfree.call.contacts.viewmodel

import com.galvidex.base.mvi.ViewState

sealed class ContactDetailsIntent : ViewState<ContactDetailsViewModel> {

    /**
     * contactName is nullable, so a number with no name is accepted.
     */
    data class CallIntent(val phoneNumber: String, val contactName: String?) : ContactDetailsIntent() {
        override fun toString() = "Call(phoneNumber=$phoneNumber, contactName=$contactName)"
    }

    data class SendMessageIntent(val phoneNumber: String) : ContactDetailsIntent() {
        override fun toString() = "SendMessage(phoneNumber=$phoneNumber)"
    }
}
