/*
 * Lists the actions the new-message screen can issue, each typed as a ViewState of
 * NewMessageViewState for the MVI layer. Search is split in two: SearchContacts holds the load
 * arguments, while DisplaySearchedContacts holds the rows that came back.
 */
package com.galvidex.textfree.call.messaging.viewmodel

import com.galvidex.base.mvi.ViewState
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem
import app.contacts2.ContactLoadArgs

internal sealed class NewMessageIntent : ViewState<NewMessageViewState> {

    data class DisplaySearchedContacts(val searchedContacts: List<ContactRowItem>) : NewMessageIntent()
    data class UpdateSelectedContacts(val selectedContacts: List<ContactItem>) : NewMessageIntent()
    data class RemoveSelectedContact(val selectedForRemoval: ContactItem) : NewMessageIntent()
    data class SelectContact(val contactRowItem: ContactRowItem) : NewMessageIntent()
    /**
     * Carries only a raw string, not a contact or row item.
     */
    data class SelectPhoneNumber(val phoneNumber: String) : NewMessageIntent()
    data class SearchContacts(val args: ContactLoadArgs) : NewMessageIntent()
}
