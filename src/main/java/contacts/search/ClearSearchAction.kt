/*
 * Contact-list state reducer that clears the active search when it is applied.
 */
package contacts.search

import com.galvidex.textfree.call.contacts.viewmodel.ContactsStateReducer
import com.galvidex.textfree.call.contacts.viewmodel.ContactsViewState

/**
 * Action::ClearSearchAction
 *
 */
class ClearSearchAction : ContactsStateReducer {

    /**
     * Reverses SearchContactsAction: the term and list become empty.
     */
    override suspend fun reduce(viewState: ContactsViewState): ContactsViewState {
        // copy replaces only these two fields, so every other part of the view state carries over
        // unchanged.
        return viewState.copy(
            searchTerm = "",
            contactRowItems = listOf()
        )
    }
}
