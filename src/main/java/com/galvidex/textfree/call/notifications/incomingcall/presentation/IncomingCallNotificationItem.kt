/*
 * Carries what an incoming-call notification shows: the contact, call id, caller text, label and
 * spam flag.
 */
package com.galvidex.textfree.call.notifications.incomingcall.presentation

import com.galvidex.textfree.call.contacts.domain.model.ContactItem

data class IncomingCallNotificationItem(
    val contact: ContactItem,
    val callID: String?,
    val displayNameOrAddress: String,
    val incomingCallLabel: String,
    val shouldDisplaySpam: Boolean
)
