/*
 * Marks a thread as deleted by passing an UpdateThreadParam with type DELETE to
 * UpdateCommunicationThreadStatus. The work runs on the ConnectionQualifier dispatcher, and the
 * caller suspends until the update returns.
 */
package com.galvidex.textfree.call.inbox.usecases

import com.galvidex.common.communication.domain.usecases.UpdateCommunicationThreadStatus
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier
import javax.inject.Inject

/**
 * Use case to delete a conversation thread.
 */
class DeleteConversationUseCase @Inject constructor(
    @param:ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher,
    private val updateCommunicationThreadStatus: UpdateCommunicationThreadStatus
) {
    suspend operator fun invoke(threadId: Long) {
        // Any exception from the status update reaches the caller, because nothing here catches
        // it.
        withContext(coroutineDispatcher) {
            updateCommunicationThreadStatus(
                UpdateCommunicationThreadStatus.UpdateThreadParam(
                    threadId,
                    UpdateCommunicationThreadStatus.UpdateType.DELETE
                )
            )
        }
    }
}
