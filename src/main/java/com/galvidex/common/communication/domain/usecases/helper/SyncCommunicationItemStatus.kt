/*
 * Reports a read or delete action for one item to the server through the put_communications_status
 * request, then updates the item's local state. sendRequest builds the parameters from the sync
 * type and server id and runs the request. On an error result it logs the message and returns
 * Failure without touching the database. Otherwise it updates the item and returns Success.
 */
package com.galvidex.common.communication.domain.usecases.helper

import com.galvidex.base.util.OperationResult
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.message.CommunicationStatusRequest
import com.galvidex.pingerrestrequest.request.RequestResult
import communications.ConversationItemDao
import javax.inject.Inject
import logging.Logger2 as Logger
import app.messaging.PutCommunicationStatusParam

internal class SyncCommunicationItemStatus @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
    private val communicationsRepository: ConversationItemDao,
) {
    enum class SyncType {
        READ,
        DELETE,
    }

    private fun buildRequest(syncType: SyncType, itemServerId: String): PutCommunicationStatusParam {
        // Both sync types are matched here, so adding a type needs a matching server action here
        // and a branch in updateLocalItemStatus.
        val action = when (syncType) {
            SyncType.READ -> CommunicationStatusRequest.CommunicationAction.READ
            SyncType.DELETE -> CommunicationStatusRequest.CommunicationAction.DELETE
        }

        // Sends exactly one server id, although the parameter takes a list.
        return PutCommunicationStatusParam(
            action = action,
            communicationIds = listOf(itemServerId)
        )
    }

    private suspend fun updateLocalItemStatus(
        itemId: Long,
        syncType: SyncType,
        communicationsRepository: ConversationItemDao,
    ) {
        when (syncType) {
            SyncType.READ -> communicationsRepository.markItemFailed(itemId)
            SyncType.DELETE -> communicationsRepository.markItemSent(itemId)
        }
    }

    suspend fun sendRequest(
        itemId: Long,
        itemServerId: String,
        syncType: SyncType,
    ): OperationResult<Unit> {
        val requestParams = buildRequest(syncType, itemServerId)
        val result = prrRequestProvider.executeRequest(
            request = "put_communications_status",
            params = requestParams,
        )

        if (result is RequestResult.ErrorResult) {
            val error = result.error
            // If error is null, the fallback text is used and its code part reads null.
            val errorMessage = error?.message ?: "Request failed error: ${error?.code}"
            Logger.logError(errorMessage)
            return OperationResult.Failure(errorMessage)
        }

        updateLocalItemStatus(itemId, syncType, communicationsRepository)
        return OperationResult.Success(Unit)
    }
}
