package com.galvidex.textfree.call.calling.viewmodel

import app.calls.UserCallDetails
import com.galvidex.textfree.call.contacts.domain.model.ContactItem

/**
 * The other party of a call and the details shown for it; the details stay null until they are
 * worked out.
 */
data class UserCallDetailsViewState(
    val contact: ContactItem,
    val userCallDetails: UserCallDetails? = null,
) {

    fun withCallDetails(contact: ContactItem, userCallDetails: UserCallDetails) =
        copy(contact = contact, userCallDetails = userCallDetails)
}
