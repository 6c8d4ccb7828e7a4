package com.galvidex.textfree.call.contacts.viewmodel

import com.galvidex.base.mvi.ViewStateMapper

/**
 * Interface that declare how the state should be reduced inside the Contacts MVI.
 */
interface ContactsStateReducer : ViewStateMapper<ContactsViewState> {

    /**
     * Reduce function for the [ContactsViewState] state
     */
    override suspend fun reduce(viewState: ContactsViewState): ContactsViewState
}
