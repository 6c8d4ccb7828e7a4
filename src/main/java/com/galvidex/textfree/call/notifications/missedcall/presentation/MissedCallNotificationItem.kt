package com.galvidex.textfree.call.notifications.missedcall.presentation

import com.galvidex.textfree.call.contacts.domain.model.ContactItem

/**
 * Presentation model for missed call notification
 */
data class MissedCallNotificationItem(
    val title: String,
    val content: String,
    val timestamp: Long,
    val isSpamRisk: Boolean,
    val contact: ContactItem,
    val tag: String
)
