/*
 * Rebuilds the conversation subtitle and the latest-item timestamp from values captured when the
 * reducer is built. reduce copies the given state and changes only those two fields, asking the
 * subtitle provider with the recipients, the permission flag and the latest item's spam flag.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.reducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.presentation.normal.ConversationSubtitleProvider
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationState
import app.conversation2.CommunicationItem
import conversation2.ConversationRecipient

class ConversationSubtitleReducer(
    private val latestItem: CommunicationItem?,
    private val isContactPermissionGranted: Boolean,
    private val conversationRecipients: List<ConversationRecipient>,
    private val subtitleProvider: ConversationSubtitleProvider,
) : ViewStateMapper<ConversationState> {
    override suspend fun reduce(viewState: ConversationState): ConversationState {
        // With no latest item, the spam flag falls back to false and the timestamp falls back to
        // 0L.
        return viewState.copy(
            conversationSubtitle = subtitleProvider.createSubtitle(
                conversationRecipients = conversationRecipients,
                isLastConversationItemSpamRisk = latestItem?.isSpamRisk ?: false,
                isContactPermissionGranted = isContactPermissionGranted
            ),
            latestItemTimestamp = latestItem?.timestamp ?: 0L
        )
    }
}
