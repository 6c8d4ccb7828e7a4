/*
 * Runs as a suspendable task that passes the contact's E.164 address and pro contact id to the
 * block use case with the blocked flag set to false.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.domain.usecases.ConversationBlockContactUseCase

/**
 * Unblocks the given contact.
 */
class BlockContactAction2(
    private val addressE164: String,
    private val proContactId: Long = 0L,
    private val conversationBlockContactUseCase: ConversationBlockContactUseCase
) : SuspendTask {

    override suspend fun execute() {
        conversationBlockContactUseCase.setBlocked(false, addressE164, proContactId)
    }
}
