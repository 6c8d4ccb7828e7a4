/*
 * After a conversation thread is deleted, this navigates up out of the screen only when
 * isTextfreeAccount() is true, an active account exists, and the recipient is not blocked for that
 * account. The account and block lookups run on the IO dispatcher, while the NavigateUp effect is
 * sent from the main dispatcher.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationEffect
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import com.galvidex.textfree.call.util.helpers.AccountUtils
import account.api.AccountRepository
import communications.ConversationThreadDao
import kotlinx.coroutines.withContext

class OnThreadDeletedAction(
    private val recipientAddress: String,
    private val viewModel: ConversationViewModel,
    private val conversationThreadRepository: ConversationThreadDao,
    private val accountRepository: AccountRepository,
    private val accountUtils: AccountUtils,
    private val dispatcherProvider: CoroutineDispatcherProvider,
) : SuspendTask {
    override suspend fun execute() {
        withContext(dispatcherProvider.ioDispatcher) {
            if (accountUtils.isTextfreeAccount()) {
                // With no active account the task ends without navigating.
                val activeAccount = accountRepository.getActiveAccount() ?: return@withContext
                val isBlocked = conversationThreadRepository.isContactBlocked(
                    e164Address = recipientAddress,
                    accountId = activeAccount.id
                )
                // A blocked recipient leaves the user on the current screen.
                if (!isBlocked) {
                    withContext(dispatcherProvider.mainDispatcher) {
                        viewModel.sendCommand(ConversationEffect.NavigateUp)
                    }
                }
            }
        }
    }
}
