/*
 * Finds the active account's conversation thread for a group, on the connection-qualified
 * dispatcher, and returns its id, or -1 when no thread exists.
 */
package com.galvidex.common.communication.domain.usecases

import account.api.AccountRepository
import communications.ConversationThreadDao
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

class GetThreadIdForGroupId @Inject constructor(
    private val threadRepository: ConversationThreadDao,
    private val accountRepository: AccountRepository,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(groupId: Long): Long {
        return withContext(ioDispatcher) {
            // With no active account, null is passed as the account id, and the DAO decides how
            // that matches.
            val accountIdForActiveUser = accountRepository.getActiveAccount()?.id
            val existingThread = threadRepository.findThreadByGroupId(groupId, accountIdForActiveUser)
            if (existingThread != null) {
                // Callers must treat -1 as "no thread".
                existingThread.id
            } else {
                -1
            }
        }
    }
}
