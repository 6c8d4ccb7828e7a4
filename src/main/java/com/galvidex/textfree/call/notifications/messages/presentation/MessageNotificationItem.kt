/*
 * Carries everything one message notification shows: text, title, sender, contact, time, spam
 * flag, account and optional group details.
 */
package com.galvidex.textfree.call.notifications.messages.presentation

import app.account.Account2
import com.galvidex.textfree.call.beans.ContactAddress2
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import group.ConversationGroup

/**
 * Equality and copy still include the private duration field.
 */
data class MessageNotificationItem(
    val content: String,
    val title: String,
    val contact: ContactItem,
    val sender: String,
    val timestamp: Long,
    val isSpamRisk: Boolean,
    val groupId: Long,
    val publicNotificationContent: String,
    private val duration: Int,
    val group: ConversationGroup? = null,
    val groupContactInfos: List<ContactAddress2>? = null,
    val account: Account2,
)
