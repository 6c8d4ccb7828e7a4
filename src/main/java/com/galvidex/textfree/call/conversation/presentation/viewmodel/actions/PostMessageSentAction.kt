/*
 * Runs after a message is sent. If the first recipient in the current conversation state is
 * flagged as blocked, it unblocks the address.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.domain.usecases.ConversationBlockContactUseCase
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import javax.inject.Inject

class PostMessageSentAction @Inject constructor(
    private val addressE164: String,
    private val conversationBlockContactUseCase: ConversationBlockContactUseCase,
    private val conversationViewModel: ConversationViewModel
) : SuspendTask {
    override suspend fun execute() {
        // The view model's state is read when the task runs, not when it is built. The id passed
        // below is the first recipient's proContactId, or 0L if there is none.
        val conversationState = conversationViewModel.currentState
        if (conversationState.firstRecipientFlag) {
            conversationBlockContactUseCase.setBlocked(
                false,
                addressE164,
                conversationState.firstRecipientLatestTimestamp
            )
        }
    }
}
