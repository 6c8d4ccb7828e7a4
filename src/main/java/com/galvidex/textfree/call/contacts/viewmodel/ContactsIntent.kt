/*
 * Lists the contacts-screen intents for loading, showing rows, calling, messaging and closing,
 * each a ViewState over ContactsViewState. Object intents carry no data, and the data-class
 * intents override toString with short names.
 */
package com.galvidex.textfree.call.contacts.viewmodel

import app.contacts2.ContactLoadArgs
import com.galvidex.base.mvi.ViewState
import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem

sealed class ContactsIntent : ViewState<ContactsViewState> {

    /**
     * Takes no arguments, unlike LoadIntent, which carries ContactLoadArgs.
     */
    object LoadContactsIntent : ContactsIntent()

    data class LoadIntent(val args: ContactLoadArgs) : ContactsIntent() {
        override fun toString() = "Load(args=$args)"
    }

    /**
     * Carries the row items together with the current search term in one intent.
     */
    data class ShowContactsIntent(
        val currentSearchTerm: String,
        val contactRowItems: List<ContactRowItem>
    ) : ContactsIntent() {
        override fun toString() =
            "ShowContacts(currentSearchTerm=$currentSearchTerm, contactRowItems=$contactRowItems)"
    }

    data class CallContactsIntent(
        val phoneNumber: String,
        val contactName: String?,
    ) : ContactsIntent() {
        override fun toString() = "Call(phoneNumber=$phoneNumber, contactName=$contactName)"
    }

    data class SendMessageContactsIntent(val phoneNumber: String) : ContactsIntent() {
        override fun toString() = "SendMessage(phoneNumber=$phoneNumber)"
    }

    object ContactsCloseIntent : ContactsIntent()
}
