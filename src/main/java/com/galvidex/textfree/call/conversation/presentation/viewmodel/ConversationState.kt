/*
 * Holds the immutable state of one conversation screen: its recipients, header text, menu options,
 * timestamp, last failed item and send permission, plus fields derived from the first recipient.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel

import com.galvidex.base.util.StringMessage
import conversation2.ConversationRecipient
import app.conversation.model.ConversationMessageItem

data class ConversationState(
    val conversationRecipients: List<ConversationRecipient> = listOf(),
    val conversationTitle: StringMessage? = null,
    val conversationSubtitle: StringMessage? = null,
    val normalConversationMenuOptions: Set<ConversationContactAction> = setOf(),
    val latestItemTimestamp: Long = 0L,
    val lastItemWithError: ConversationMessageItem? = null,
    /**
     * The composer may send only while this is true.
     */
    val isSendEnabled: Boolean = true
) {
    /**
     * What the composer takes from the conversation: whether it may send.
     */
    val composerState: Boolean get() = isSendEnabled

    /**
     * This is computed once per instance, and copy() builds a new instance, so these derived
     * fields stay in step with the list. An empty recipient list gives a null name, a false flag
     * and 0L for both ids.
     */
    private val firstRecipient = conversationRecipients.firstOrNull()

    val firstRecipientName: String? = firstRecipient?.companyServerId
    val firstRecipientFlag: Boolean = firstRecipient?.isBlocked ?: false
    /**
     * This falls back to 0L when there is no recipient or the value is null.
     */
    val firstRecipientIdValue = firstRecipient?.nativeContactId ?: 0L
    val firstRecipientLatestTimestamp = firstRecipient?.proContactId ?: 0L
}
