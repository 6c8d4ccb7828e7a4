/*
 * Marks all communications read on the server for the active account, then on success clears local
 * thread data and sends a follow-up request. On failure it only logs, so local data stays as it
 * was.
 */
package com.galvidex.common.communication.domain.usecases

import account.api.AccountRepository
import data.dao.ThreadDao
import communications.AccountDao
import communications.ConversationThreadDao
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.messaging.RequestService
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.request.RequestResult
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import params.AccountParams
import qualifier.ConnectionQualifier

class MarkAllMessagesAsRead @Inject constructor(
    private val accountCommunicationsMetadataRepository: AccountDao,
    private val prrRequestProvider: PRRRequestProvider,
    private val threadRepository: ConversationThreadDao,
    private val bsmThreadRepository: ThreadDao,
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher,
    private val requestService: RequestService,
    private val pingerLogger: PingerLogger,
    private val accountRepository: AccountRepository
) {
    suspend operator fun invoke() {
        withContext(coroutineDispatcher) {
            val accountCommunicationMetadata = accountCommunicationsMetadataRepository.getActiveAccount()
            // Returns without sending anything when there is no metadata row or its
            // communicationsSince is null; that value becomes the AccountParams id.
            val accountId = accountCommunicationMetadata?.communicationsSince ?: return@withContext

            val params = AccountParams(accountId)
            val statusResult = prrRequestProvider.executeRequest("put_communications_status_mark_all_read", params)

            when (statusResult) {
                is RequestResult.SuccessResult -> {
                    updateConversationsLocally()
                }

                is RequestResult.ErrorResult -> {
                    // The message may be null; nothing is thrown to the caller.
                    pingerLogger.logInfo(statusResult.error?.message)
                }
            }
        }
    }

    private suspend fun updateConversationsLocally() {
        // This id comes from AccountRepository, not the metadata row above; if it is null, both
        // deletes and the follow-up request are skipped.
        val accountIdForActiveUser = accountRepository.getActiveAccount()?.id ?: return
        threadRepository.deleteThreadsForAccount(accountIdForActiveUser)
        // Unlike the account-scoped delete above, deleteAll clears this store for every account.
        bsmThreadRepository.deleteAll()
        // Request code 3021 is sent once local threads have been cleared
        requestService.sendRequest(3021)
    }
}
