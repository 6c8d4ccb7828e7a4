/*
 * Deletes a single conversation item by wrapping its id in the use case's parameter object.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.domain.usecases.DeleteConversationItemUseCase

class DeleteConversationItemAction(
    private val itemId: Long,
    private val deleteNormalConversationItemUseCase: DeleteConversationItemUseCase
) : SuspendTask {
    override suspend fun execute() {
        deleteNormalConversationItemUseCase.delete(DeleteConversationItemUseCase.Param(conversationItemId = itemId))
    }
}
