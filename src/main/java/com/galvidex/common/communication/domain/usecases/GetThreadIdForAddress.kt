/*
 * Returns the id of the active account's thread for an address, or -1 when no thread is found. It
 * runs the DAO lookup on the injected dispatcher and passes true as the DAO's second argument.
 */
package com.galvidex.common.communication.domain.usecases

import communications.ConversationThreadDao
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import account.api.AccountRepository
import qualifier.ConnectionQualifier

class GetThreadIdForAddress @Inject constructor(
    private val threadRepository: ConversationThreadDao,
    private val accountRepository: AccountRepository,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) {

    suspend fun getThreadId(address: String) = withContext(ioDispatcher) {
        val thread = threadRepository.findThreadByPhoneNumber(
            address,
            true,
            accountRepository.getActiveAccount()?.id
        )
        thread?.id ?: -1L
    }
}
