/*
 * Marks one address as blocked by passing true, the address and the pro contact id to the
 * block-contact use case.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.domain.usecases.ConversationBlockContactUseCase

class BlockContactAction(
    private val addressE164: String,
    private val proContactId: Long = 0L,
    private val conversationBlockContactUseCase: ConversationBlockContactUseCase
) : SuspendTask {
    override suspend fun execute() {
        conversationBlockContactUseCase.setBlocked(true, addressE164, proContactId)
    }
}
