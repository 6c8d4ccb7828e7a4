/*
 * Writes an in-app message state, or null, onto the stored message with the given backend id,
 * running the DAO call on the connection dispatcher.
 */
package com.galvidex.textfree.call.inbox.usecases

import app.messaging4.InAppMessageState
import data.dao.MessageDao
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

class UpdateBrazeDataUseCase @Inject constructor(
    private val bsmMessageRepository: MessageDao,
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher
) {
    /**
     * A null state is passed through unchanged to updateNativeMessage, and the call suspends until
     * that write returns.
     */
    suspend operator fun invoke(backendId: String, brazeNativeMessageModel: InAppMessageState?) {
        withContext(coroutineDispatcher) {
            bsmMessageRepository.updateNativeMessage(backendId, brazeNativeMessageModel)
        }
    }
}
