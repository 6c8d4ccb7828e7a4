/*
 * Holds the new-message screen state: the chosen recipients as contact items and the contact rows
 * on offer.
 */
package com.galvidex.textfree.call.messaging.viewmodel

import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem

internal data class NewMessageViewState(
    val selectedDestinations: List<ContactItem>,
    val allContactRowItems: List<ContactRowItem>
)
