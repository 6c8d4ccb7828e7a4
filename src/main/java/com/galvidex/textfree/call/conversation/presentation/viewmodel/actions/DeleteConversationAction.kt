/*
 * Finds the thread of a conversation, by group id or else by address. It deletes that thread and
 * then asks the view model to scroll to the bottom.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.communication.domain.usecases.GetThreadIdForAddress
import com.galvidex.common.communication.domain.usecases.GetThreadIdForGroupId
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationEffect
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import com.galvidex.textfree.call.inbox.usecases.DeleteConversationUseCase

class DeleteConversationAction(
    private val addressE164: String,
    private val groupId: Long,
    private val getThreadIdForAddress: GetThreadIdForAddress,
    private val getThreadIdForGroupId: GetThreadIdForGroupId,
    private val deleteConversationUseCase: DeleteConversationUseCase,
    private val viewModel: ConversationViewModel
) : SuspendTask {
    override suspend fun execute() {
        // A groupId of zero or less selects lookup by address, and a blank address gives -1L. For
        // example, groupId 5 looks up by group, and groupId 0 with a blank address yields -1L.
        val threadId = if (groupId <= 0) {
            if (addressE164.isNotBlank()) {
                getThreadIdForAddress.getThreadId(addressE164)
            } else -1L
        } else {
            getThreadIdForGroupId(groupId)
        }

        // Non-positive thread ids count as not found, so neither the delete nor the scroll
        // happens.
        if (threadId > 0L) {
            deleteConversationUseCase(threadId)
            viewModel.sendCommand(
                command = ConversationEffect.ScrollToBottom
            )
        }
    }
}
