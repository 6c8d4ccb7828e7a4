package contacts.search

import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem
import com.galvidex.textfree.call.contacts.viewmodel.ContactsStateReducer
import com.galvidex.textfree.call.contacts.viewmodel.ContactsViewState

/**
 * Action::SearchContactsAction
 *
 * @property searchTerm [String]
 */
class SearchContactsAction(private val searchTerm: String, private val contactRowItems: List<ContactRowItem>) : ContactsStateReducer {

    /**
     * Replaces the contact list with the given matches while a search term is set.
     */
    override suspend fun reduce(viewState: ContactsViewState): ContactsViewState {
        return viewState.copy(
            searchTerm = searchTerm,
            contactRowItems = contactRowItems
        )
    }
}
