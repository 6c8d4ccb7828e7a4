/*
 * Immutable data that an ongoing call notification is built from: the contact, an optional call ID
 * and image, and the display texts.
 */
package com.galvidex.textfree.call.notifications.call.presentation

import com.galvidex.textfree.call.contacts.domain.model.ContactItem

data class CallNotificationItem(
    val contact: ContactItem,
    val callID: String?,
    val displayNameOrAddress: String,
    val imageUri: String?,
    val title: String,
    val timestamp: String,
    val message: CharSequence
)
