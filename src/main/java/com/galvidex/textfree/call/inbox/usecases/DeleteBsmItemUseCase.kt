/*
 * Inside one withContext block on the ConnectionQualifier dispatcher, this deletes the thread with
 * the given id and then calls countByThread for that same id, in that order. The caller suspends
 * until both calls have finished.
 */
package com.galvidex.textfree.call.inbox.usecases

import data.dao.MessageDao
import data.dao.ThreadDao
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier
import javax.inject.Inject

class DeleteBsmItemUseCase @Inject constructor(
    private val bsmThreadRepository: ThreadDao, private val bsmMessageRepository: MessageDao, @param:ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher
) {

    suspend operator fun invoke(threadId: String) {
        withContext(coroutineDispatcher) {
            bsmThreadRepository.deleteThread(threadId)
            bsmMessageRepository.countByThread(threadId)
        }
    }
}
