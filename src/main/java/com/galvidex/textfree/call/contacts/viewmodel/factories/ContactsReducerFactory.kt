/*
 * Maps a contacts intent to the reducer that updates search state: a show intent builds a search
 * over its term and rows, a close intent clears the search, and every other intent yields null.
 */
package com.galvidex.textfree.call.contacts.viewmodel.factories

import com.galvidex.textfree.call.contacts.viewmodel.ContactsIntent
import com.galvidex.textfree.call.contacts.viewmodel.ContactsStateReducer
import contacts.search.ClearSearchAction
import contacts.search.SearchContactsAction
import javax.inject.Inject

class ContactsReducerFactory @Inject constructor() {

    fun createReducer(intent: ContactsIntent): ContactsStateReducer? {
        return when (intent) {
            is ContactsIntent.ShowContactsIntent -> SearchContactsAction(
                intent.currentSearchTerm,
                intent.contactRowItems
            )
            is ContactsIntent.ContactsCloseIntent -> ClearSearchAction()
            else -> null
        }
    }
}
