/*
 * Immutable snapshot of the contacts screen, replaced whole by reducers.
 */
package com.galvidex.textfree.call.contacts.viewmodel

import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem

/**
 * The defaults form the initial state: no search, no rows, empty view hidden.
 */
data class ContactsViewState(
    val searchTerm: String = "",
    val contactRowItems: List<ContactRowItem> = emptyList(),
    val shouldShowEmptyList: Boolean = false,
)
