package com.galvidex.common.communication.domain.usecases

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.communication.domain.util.RequestAddressConverter
import com.galvidex.common.communication.domain.workers.SyncCommunicationThreadStatusWorker
import communications.AccountDao
import communications.ConversationItemDao
import communications.ConversationThreadDao
import account.api.AccountRepository
import app.conversation2.ConversationThread
import kotlinx.coroutines.withContext
import logging.Logger2 as Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

class UpdateCommunicationThreadStatus @Inject constructor(
    private val requestAddressConverter: RequestAddressConverter,
    private val workManager: WorkManager,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val communicationsRepository: ConversationItemDao,
    private val conversationThreadRepository: ConversationThreadDao,
    private val dateProvider: RequestDateProvider,
    private val accountCommunicationsMetadataRepository: AccountDao,
    private val accountRepository: AccountRepository,
) {

    suspend operator fun invoke(param: UpdateThreadParam) {
        withContext(
            context = dispatcherProvider.ioDispatcher
        ) {
            val thread = conversationThreadRepository.getById(param.threadId)
            if (thread == null) {
                Logger.warn("Theres no existing thread for thread id ${param.threadId}")
                return@withContext
            }

            if (!isStatusUpdateRequired(param, thread)) {
                Logger.debug("All items are already mark as read, theres no need to call the status api")
                return@withContext
            }

            updateAccountUnreadCount(thread)
            applyThreadUpdate(param.updateType, param.threadId)
            val recipients = thread.address.orEmpty()
            val latestConversationItemId = thread.latestConversationItemId ?: -1L
            performStatusUpdateForThread(param.threadId, recipients, latestConversationItemId, param.updateType)
        }
    }

    private suspend fun updateAccountUnreadCount(conversationThread: ConversationThread) {
        val activeAccount = accountCommunicationsMetadataRepository.getActiveAccount()?.unreadCount ?: 0
        if (conversationThread.unreadCount > 0 && activeAccount > 0) {
            val newAccountUnreadCount = (activeAccount - conversationThread.unreadCount).coerceAtLeast(0)
            val activeAccountId = accountRepository.getActiveAccount()?.id ?: return

            accountCommunicationsMetadataRepository.updateUnreadCount(
                activeAccountId, newAccountUnreadCount
            )
        }
    }

    private suspend fun applyThreadUpdate(
        updateType: UpdateType,
        threadId: Long
    ) {
        when (updateType) {
            UpdateType.READ -> conversationThreadRepository.markThreadRead(threadId)
            UpdateType.DELETE -> conversationThreadRepository.deleteThread(threadId)
        }
    }

    private suspend fun performStatusUpdateForThread(
        threadId: Long,
        recipients: String,
        latestConversationItemId: Long,
        updateType: UpdateType,
    ) {
        val addressString = requestAddressConverter.parseAddresses(recipients).joinToString(",")
        if (addressString.isEmpty()) {
            Logger.warn(
                "UpdateCommunicationThreadStatus - Trying invalid request to update thread " +
                        "threadId=$threadId; latestItemId=$latestConversationItemId; recipients=$addressString"
            )
        } else {
            val lastCommunicationTimeCreated =
                getLastCommunicationServerCreationTime(latestConversationItemId)
            enqueueStatusUpdate(updateType, threadId, addressString, lastCommunicationTimeCreated)
        }
    }

    private fun isStatusUpdateRequired(
        param: UpdateThreadParam, thread: ConversationThread
    ): Boolean = param.updateType == UpdateType.DELETE
            || (thread.latestConversationItemId != null && thread.address != null
            && (thread.serverHasUnread || thread.unreadCount > 0))

    private fun enqueueStatusUpdate(
        updateType: UpdateType, threadId: Long, recipients: String,
        lastCommunicationTimeCreated: String
    ) {
        val updateTypeInt = when (updateType) {
            UpdateType.READ -> SyncCommunicationThreadStatusWorker.ThreadUpdateType.READ.value
            UpdateType.DELETE -> SyncCommunicationThreadStatusWorker.ThreadUpdateType.DELETE.value
        }

        val inputData = Data.Builder()
            .putLong("threadId", threadId)
            .putString("recipients", recipients)
            .putString("lastCommunicationTimeCreated", lastCommunicationTimeCreated)
            .putInt("updateType", updateTypeInt)
            .build()

        val request = OneTimeWorkRequest.Builder(SyncCommunicationThreadStatusWorker::class.java)
            .setInputData(inputData)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()

        workManager.enqueueUniqueWork(
            "UpdateCommunicationThreadStatus_for_id:$threadId", ExistingWorkPolicy.APPEND_OR_REPLACE, request
        )
    }

    private suspend fun getLastCommunicationServerCreationTime(latestConversationItemId: Long): String {
        var lastCommunicationServerCreationTime = communicationsRepository.getMessageTextBefore(latestConversationItemId)
        if (lastCommunicationServerCreationTime.isEmpty()) {
            val latestTimestamp = communicationsRepository.getLatestTimestamp(latestConversationItemId) ?: 0L
            lastCommunicationServerCreationTime = if (latestTimestamp > 0) {
                dateProvider.formatRequestTime(latestTimestamp + CREATION_TIME_OFFSET_MILLIS)
            } else {
                dateProvider.formatCurrentTime()
            }
        }
        return lastCommunicationServerCreationTime
    }

    data class UpdateThreadParam(val threadId: Long, val updateType: UpdateType)

    enum class UpdateType {
        READ,
        DELETE
    }

    class RequestDateProvider @Inject constructor() {

        fun formatCurrentTime(): String {
            return formatDate(Date())
        }

        fun formatRequestTime(requestTime: Long): String {
            return formatDate(Date(requestTime))
        }

        private fun formatDate(date: Date): String {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'000'", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            return dateFormat.format(date)
        }
    }

    companion object {

        // Added to the latest item timestamp when no server creation time is stored
        private const val CREATION_TIME_OFFSET_MILLIS = 45_000L
    }
}
