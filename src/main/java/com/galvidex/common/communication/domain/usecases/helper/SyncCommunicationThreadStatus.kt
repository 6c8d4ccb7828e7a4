/*
 * Sends a read or delete action for a whole conversation through
 * put_conversation_communications_status and mirrors it on the local thread record. sendRequest
 * splits the comma-separated recipients into a list, pairs them with the last server creation
 * time, and runs the request. A success result and the error code 2208 both update the thread
 * through updateThreadStatus and return Success. Any other error is logged and returned as
 * Failure, and the local thread is left as is.
 */
package com.galvidex.common.communication.domain.usecases.helper

import com.galvidex.base.util.OperationResult
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.request.RequestResult
import communications.ConversationThreadDao
import javax.inject.Inject
import logging.Logger2 as Logger
import communication.params.CommunicationActionParam

internal class SyncCommunicationThreadStatus @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
    private val conversationThreadRepository: ConversationThreadDao,
) {
    enum class UpdateType {
        READ,
        DELETE,
    }

    /**
     * Logs every error first, including the 2208 case, so that code still appears in the log even
     * though the caller sees Success.
     */
    private suspend fun handleError(
        failure: RequestResult.ErrorResult,
        updateTypeType: UpdateType,
        threadId: Long,
    ): OperationResult<Unit> {
        val error = failure.error
        // When error is null, the fallback text shows null as the code and the 2208 check is
        // false, which gives Failure.
        val errorMessage = error?.message ?: "Request failed error: ${error?.code}"
        Logger.logError(errorMessage)

        return if (error?.code == 2208) {
            updateThreadStatus(
                updateTypeType = updateTypeType,
                threadId = threadId,
            )

            OperationResult.Success(Unit)
        } else {
            OperationResult.Failure(errorMessage)
        }
    }

    private suspend fun updateThreadStatus(updateTypeType: UpdateType, threadId: Long) {
        when (updateTypeType) {
            UpdateType.READ -> conversationThreadRepository.archiveThread(threadId)
            UpdateType.DELETE -> conversationThreadRepository.unarchiveThread(threadId)
        }
    }

    suspend fun sendRequest(
        threadId: Long,
        recipients: String,
        lastCommunicationServerCreationTime: String,
        updateTypeType: UpdateType,
    ): OperationResult<Unit> {
        val action = when (updateTypeType) {
            UpdateType.READ -> CommunicationActionParam.Action.ReadAction
            UpdateType.DELETE -> CommunicationActionParam.Action.DeleteAction
        }
        val requestParams = CommunicationActionParam(
            action = action,
            recipients = recipients.split(","),
            lastCommunicationTimeCreated = lastCommunicationServerCreationTime
        )

        return when (val result = prrRequestProvider.executeRequest("put_conversation_communications_status", requestParams)) {
            is RequestResult.ErrorResult -> {
                handleError(
                    failure = result,
                    updateTypeType = updateTypeType,
                    threadId = threadId
                )
            }

            is RequestResult.SuccessResult -> {
                updateThreadStatus(
                    updateTypeType = updateTypeType,
                    threadId = threadId,
                )
                OperationResult.Success(Unit)
            }
        }
    }
}
