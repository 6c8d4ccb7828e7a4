/*
 * Defines the fixed set of one-off effects the inbox can request, such as showing an undo prompt,
 * an error, a progress dialog or a link, or opening a conversation. Because the class is sealed, a
 * when over InboxEffect can cover every case without an else branch.
 */
package com.galvidex.textfree.call.inbox.viewmodel

import com.galvidex.base.util.StringMessage
import inbox.BSMInboxItem as BsmInboxItem
import inbox.ConversationInboxItem

sealed class InboxEffect {
    data class ShowUndoForDeletion(val threadId: Long, val threadName: String) : InboxEffect()
    /**
     * Same undo prompt as the effect above, but the thread id is a String rather than a Long.
     */
    data class ShowUndoForBSMDeletion(val threadId: String, val threadName: String) : InboxEffect()
    data class HandleError(val message: StringMessage, val title: StringMessage? = null) : InboxEffect()
    data class OpenLink(val url: String) : InboxEffect()
    data object ShowProgressDialog  : InboxEffect()
    data object GoBack : InboxEffect()
    data class OpenBSMConversation(val inboxItem: BsmInboxItem) : InboxEffect()
    data class OpenGroupConversation(val inboxItem: ConversationInboxItem) : InboxEffect()
    data class OpenSingleConversation(val inboxItem: ConversationInboxItem) : InboxEffect()
    data object DisplayRateUsPopUp : InboxEffect()
}
