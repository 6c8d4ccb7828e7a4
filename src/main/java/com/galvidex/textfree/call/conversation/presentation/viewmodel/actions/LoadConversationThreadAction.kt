/*
 * A suspend task that loads the conversation thread for one address and passes its header fields
 * to the view model as a ThreadHeaderData intent.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import javax.inject.Inject
import messaging.ConversationThreadRepository
import viewstate.ConversationEvent

class LoadConversationThreadAction @Inject constructor(
    private val addressE164: String,
    private val conversationThreadRepository: ConversationThreadRepository,
    private val conversationViewModel: ConversationViewModel
) : SuspendTask {

    override suspend fun execute() {
        // No intent is sent when the repository finds no thread; a null name or number becomes an
        // empty string, and a missing contact id becomes -1.
        conversationThreadRepository.getThread(addressE164)?.let {
            conversationViewModel.onIntent(
                ConversationEvent.Header.ThreadHeaderData(
                    it.displayName().orEmpty(),
                    it.phoneNumber().orEmpty(),
                    it.proContactId() ?: -1L,
                    it.isBookmarked()
                )
            )
        }
    }
}
