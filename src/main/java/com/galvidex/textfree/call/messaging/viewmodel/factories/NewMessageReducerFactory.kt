/*
 * Maps new-message intents to state reducers: selected-contact updates become a
 * SelectedContactsReducer, searched contacts become a SearchResultsReducer, and any other intent
 * yields null, meaning no reducer applies.
 */
package com.galvidex.textfree.call.messaging.viewmodel.factories

import com.galvidex.textfree.call.messaging.viewmodel.NewMessageIntent
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageReducer
import messaging.reducers.SearchResultsReducer
import messaging.reducers.SelectedContactsReducer
import javax.inject.Inject

internal class NewMessageReducerFactory @Inject constructor() {
    fun createReducer(intent: NewMessageIntent): NewMessageReducer? {
        // UpdateSelectedContacts also maps to an action in TextFreeNewMessageActionFactory, so one
        // intent can both change state and start work.
        return when (intent) {
            is NewMessageIntent.UpdateSelectedContacts -> SelectedContactsReducer(
                selectedContacts = intent.selectedContacts
            )
            is NewMessageIntent.DisplaySearchedContacts -> SearchResultsReducer(
                searchContactRowItems = intent.searchedContacts
            )
            else -> null
        }
    }
}
