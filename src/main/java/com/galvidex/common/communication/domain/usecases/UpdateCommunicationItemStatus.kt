package com.galvidex.common.communication.domain.usecases

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.communication.domain.workers.SyncCommunicationItemStatusWorker
import app.conversation2.MessageState
import communications.AccountDao
import communications.ConversationItemDao
import account.api.AccountRepository
import logging.Logger2
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Use case for changing the status of a conversation item.
 * It performs following steps:
 * 1. Updates unread count
 * 2. Updates the local conversation item
 * 3. Schedules the server side update
 */
class UpdateCommunicationItemStatus @Inject constructor(
    private val communicationsRepository: ConversationItemDao,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val workManager: WorkManager,
    private val accountCommunicationsMetadataRepository: AccountDao,
    private val accountRepository: AccountRepository,
) {

    data class Param(
        val itemId: Long,
        val updateType: UpdateType,
    )

    enum class UpdateType {
        READ, DELETE
    }

    private fun enqueueWorkRequest(
        updateType: UpdateType,
        threadId: Long,
        itemServerId: String
    ) {
        val itemUpdateType = when (updateType) {
            UpdateType.READ -> SyncCommunicationItemStatusWorker.ItemUpdateType.READ.value
            UpdateType.DELETE -> SyncCommunicationItemStatusWorker.ItemUpdateType.DELETE.value
        }
        val itemData = Data.Builder()
            .putLong("threadId", threadId)
            .putString("itemServerId", itemServerId)
            .putInt("updateType", itemUpdateType)
            .build()
        val syncCommunicationWorkRequest = OneTimeWorkRequest.Builder(SyncCommunicationItemStatusWorker::class.java)
            .setInputData(itemData)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()
        val clientMessageId = itemServerId
        workManager.enqueueUniqueWork(
            "UpdateCommunicationItemStatus_for_serverId:$clientMessageId",
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            syncCommunicationWorkRequest,
        )
    }

    private suspend fun updateItemState(
        param: Param,
        communicationsRepository: ConversationItemDao
    ) {
        when (param.updateType) {
            UpdateType.READ -> communicationsRepository.markItemAsRead(param.itemId)
            UpdateType.DELETE -> communicationsRepository.deleteConversationItem(param.itemId)
        }
    }

    private suspend fun updateUnreadCount(param: Param, communicationsRepository: ConversationItemDao) {
        val itemMessageState = communicationsRepository.getMessageState(param.itemId)
        if (itemMessageState != null) {
            val unreadCount = accountCommunicationsMetadataRepository.getActiveAccount()?.unreadCount ?: 0

            if (itemMessageState == MessageState.UNREAD && unreadCount > 0) {
                accountCommunicationsMetadataRepository.updateUnreadCount(
                    accountId = accountRepository.getActiveAccount()?.id ?: return,
                    unreadCount = unreadCount - 1,
                )
            }
        }
    }

    suspend operator fun invoke(param: Param) {
        CoroutineScope(dispatcherProvider.ioDispatcher).launch {
            updateUnreadCount(param = param, communicationsRepository = communicationsRepository)

            updateItemState(param = param, communicationsRepository = communicationsRepository)

            communicationsRepository.getMessageText(param.itemId)?.let { serverId ->
                enqueueWorkRequest(updateType = param.updateType, threadId = param.itemId, itemServerId = serverId)
            } ?: Logger2.warn("no server id found for ${param.itemId}")
        }
    }
}
