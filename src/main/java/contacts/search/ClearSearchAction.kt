package contacts.search

import com.galvidex.textfree.call.contacts.viewmodel.ContactsStateReducer
import com.galvidex.textfree.call.contacts.viewmodel.ContactsViewState

/**
 * Action::ClearSearchAction
 *
 */
class ClearSearchAction : ContactsStateReducer {

    /**
     * Reverses SearchContactsAction: the term and list become empty and the voicemails tab is
     * shown again.
     */
    override suspend fun reduce(viewState: ContactsViewState): ContactsViewState {
        return viewState.copy(
            searchTerm = "",
            linearListContacts = listOf(),
            voicemailsTabVisible = true
        )
    }
}
