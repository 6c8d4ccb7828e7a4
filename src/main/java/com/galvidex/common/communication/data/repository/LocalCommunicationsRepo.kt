/*
 * Reads and writes conversation items and their threads in the local database for the
 * CommunicationsRepository interface, running each suspend call's DAO work on the injected IO
 * dispatcher. Several writes check the DAO's affected-row count and call
 * requestService.requestSync with a per-operation code only when rows changed. A sent item is
 * updated through updateSentCommunicationItem, which calls updateSentWithConstraintCheck to write
 * the server details. On a constraint failure that method deletes the conflicting item and retries
 * once, then updateThreadForItem finds the thread whose last-message time is set. A deletion marks
 * the item DELETED, then recalculateConversationStateAfterDeletion and updateThreadLatest refresh
 * the thread's unread count and latest item.
 */
package com.galvidex.common.communication.data.repository

import android.database.sqlite.SQLiteConstraintException
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.communication.domain.converters.CommunicationItemConverter
import com.galvidex.common.db.main.daos.ConversationItemDao
import com.galvidex.common.db.main.daos.ThreadDao
import com.galvidex.common.messaging.RequestService
import app.broadcast.ConversationItemEntity
import app.broadcast.ConversationThreadEntity
import app.broadcast.MessageDirection
import app.broadcast.PartialConversationItemForVerificationCodeEntity
import app.broadcast.SyncState2 as SyncState
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import logging.Logger2 as Logger
import app.conversation2.CommunicationItem
import app.conversation2.ConversationItemId
import app.conversation2.ConversationItemInsertionModel
import app.conversation2.MessageState
import app.conversation2.MessageType2 as MessageType
import app.conversation2.VerificationCodeConversationItem
import app.conversation2.toEntity
import qualifier.ConnectionQualifier
import repositories.CommunicationsRepository

/**
 * A single instance is injected; most suspend methods wrap their DAO calls in
 * withContext(ioDispatcher), so callers may call them from any dispatcher.
 */
@Singleton
class LocalCommunicationsRepo @Inject constructor(
    private val threadDao: ThreadDao,
    private val conversationItemDao: ConversationItemDao,
    private val requestService: RequestService,
    internal val communicationItemConverter: CommunicationItemConverter,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
    private val crashlyticsLogger: CrashlyticsLogger
) : CommunicationsRepository {

    suspend fun getLatestConversationItemTimestamp(direction: MessageDirection): Long? {
        return withContext(ioDispatcher) {
            conversationItemDao.getLatestTimestampByDirection(direction)
        }
    }

    /**
     * Moves every item stored with currentState's value to newState's value and returns the count;
     * sync 3019 is requested only when at least one row changed, so a call that matches nothing
     * causes no sync.
     */
    override suspend fun updateStateForAllItemsWithExistingMessageState(
        currentState: MessageState,
        newState: MessageState,
    ): Int = withContext(ioDispatcher) {
        conversationItemDao.updateStateForState(currentState.value, newState.value)
            .also { affected ->
                if (affected > 0) {
                    requestService.requestSync(3019)
                }
            }
    }

    override suspend fun update(
        verificationCodeConversationItems: List<VerificationCodeConversationItem>,
    ): Int = withContext(ioDispatcher) {
        // Each item is reduced to local id, server external id, text and type and written in one
        // insertAll call; the DAO's Int result is returned unchanged and no sync is requested.
        conversationItemDao.insertAll(
            verificationCodeConversationItems.map {
                PartialConversationItemForVerificationCodeEntity(
                    it.localId,
                    it.serverExternalId,
                    it.messageText,
                    it.messageType,
                )
            }
        )
    }

    override suspend fun deleteCommunicationItem(conversationItemId: Long) {
        withContext(ioDispatcher) {
            // Removes the row outright, with no sync request, unlike
            // updateCommunicationItemAsDeleted, which keeps the row and marks it DELETED.
            conversationItemDao.deleteById(conversationItemId)
        }
    }

    override suspend fun updateCommunicationItemAsSynced(conversationItemId: Long) {
        withContext(ioDispatcher) {
            // The affected count is not checked and no sync is requested.
            conversationItemDao.updateSyncState(
                id = conversationItemId,
                syncState = SyncState.SYNCED.value
            )
        }
    }

    override suspend fun updateItemLocalMediaPath(
        itemId: Long,
        videoPath: String,
    ): Boolean = withContext(ioDispatcher) {

        // Returns true and requests sync 3031 only when at least one row changed, so an unknown
        // itemId gives false and no sync.
        val affectedCount = conversationItemDao.setMediaPath(
            itemId = itemId,
            mediaUrl = videoPath
        )

        if (affectedCount > 0) {
            requestService.requestSync(3031)
        }

        affectedCount > 0
    }

    override suspend fun getCommunicationItemIdByServerExternalId(serverExternalId: String): Long? =
        withContext(ioDispatcher) {
            conversationItemDao.getIdByServerExternalId(serverExternalId)
        }

    override suspend fun updateItemMessage(itemId: Long, message: String): Boolean =
        withContext(ioDispatcher) {

            val updatedSuccess = conversationItemDao.updateMessage(
                itemId = itemId,
                message = message
            )

            // Same pattern as the media path update: sync 3022 and a true result only when a row
            // changed.
            if (updatedSuccess > 0) {
                requestService.requestSync(3022)
            }

            updatedSuccess > 0
        }

    override suspend fun getCommunicationItemServerExternalId(itemId: Long): String? =
        withContext(ioDispatcher) {
            // Null both when the item is missing and when it has no external id.
            conversationItemDao.findById(itemId)?.serverExternalId
        }

    override suspend fun updateCommunicationItemError(
        conversationItemId: Long,
        errorMessage: String,
        errorCode: Int
    ) {
        withContext(ioDispatcher) {
            val affectedCount = conversationItemDao.updateError(
                conversationItemId = conversationItemId,
                errorMessage = errorMessage,
                errorCode = errorCode
            )

            if (affectedCount > 0) {
                requestService.requestSync(3019)
            }
        }
    }

    override suspend fun getServerCreationTimeForConversationItemId(latestConversationItemId: Long): String {
        return withContext(ioDispatcher) {
            // A missing item and a missing creation time both give an empty string, so callers
            // cannot tell them apart from a stored empty value.
            conversationItemDao.findById(latestConversationItemId)?.serverCreationTime ?: ""
        }
    }

    /**
     * There is no withContext here, so the flow is collected in the caller's context. A null
     * emission stays null; every other one goes through the converter.
     */
    override fun observeThreadMessages(threadId: Long): Flow<CommunicationItem?> {
        val conversationItemsFlow = conversationItemDao.observeByThreadId(threadId)
        return conversationItemsFlow.map { entity -> entity?.let { communicationItemConverter.toCommunicationItem(it) } }
    }

    override suspend fun updateCommunicationItemServerId(conversationItemId: Long, serverId: String) {
        withContext(ioDispatcher) {
            conversationItemDao.updateServerExternalId(
                conversationItemId = conversationItemId,
                serverExternalId = serverId
            )
        }
    }

    override suspend fun updateItemMediaUrl(itemId: Long, mediaUrl: String): Boolean = withContext(ioDispatcher) {

        val affectedCount = conversationItemDao.updateMediaUrl(
            itemId = itemId,
            mediaUrl = mediaUrl
        )

        // Sync 3022 and a true result only when a row changed; an unknown itemId returns false.
        if (affectedCount > 0) {
            requestService.requestSync(3022)
        }

        affectedCount > 0
    }

    override suspend fun updateConversationItem(conversationItem: ConversationItemInsertionModel) {
        withContext(ioDispatcher) {

            // A java.sql.SQLException from updateItem is logged and not rethrown, so the caller
            // gets no failure signal; no sync is requested either way.
            try {
                conversationItemDao.updateItem(
                    item = conversationItem.toEntity()
                )
            } catch (e: SQLException) {
                Logger.logException(e)
            }
        }
    }

    override suspend fun updateConversationItemMessageType(
        previousMessageType: MessageType,
        newMessageType: MessageType,
        messageState: MessageState
    ): Int {
        return withContext(ioDispatcher) {

            // All three enum values are passed to the DAO as their stored values, and its count is
            // returned; no sync is requested.
            conversationItemDao.updateMessageType(
                previousMessageType = previousMessageType.value,
                newMessageType = newMessageType.value,
                messageState = messageState.value
            )
        }
    }

    override suspend fun getIdsByMessageType(messageType: MessageType): List<ConversationItemId> {
        return withContext(ioDispatcher) {
            conversationItemDao.getByMessageType(
                messageType = messageType.value
            ).map {
                // Each matching entity becomes a pair of local id and server external id; no match
                // gives an empty list.
                ConversationItemId(
                    localId = it.id,
                    serverExternalId = it.serverExternalId
                )
            }
        }
    }

    /**
     * Returns the owning thread, or null when the item has no threadId or the DAO finds none; it
     * has no withContext of its own and is only called from inside withContext blocks.
     */
    private suspend fun getConversationItemById(conversationItem: ConversationItemEntity): ConversationThreadEntity? {

        return conversationItem.threadId?.let { threadId ->
            threadDao.getById(threadId = threadId)
        }
    }

    override suspend fun updateSentCommunicationItem(
        conversationItemId: Long,
        accountId: String,
        timestamp: Long,
        serverCreationTime: String,
        externalServerId: String,
        mediaUrl: String?,
        allowRetry: Boolean
    ) {
        withContext(ioDispatcher) {
            // The item is read before the update, and its group id and address later select the
            // thread.
            val conversationItem =
                conversationItemDao.getById(conversationItemId = conversationItemId)

            // A missing item only logs a warning: nothing is written and no sync is requested.
            if (conversationItem == null) {

                Logger.logWarning("updateSentCommunicationItem - Couldn't find conversationItem to update for id $conversationItemId")
                return@withContext
            }

            val rowsAffected = updateSentWithConstraintCheck(
                conversationItemId = conversationItemId,
                timestamp = timestamp,
                serverCreationTime = serverCreationTime,
                externalServerId = externalServerId,
                mediaUrl = mediaUrl,
                allowRetry = allowRetry,
            )

            // When the update changed no row, the thread timestamp and the sync are both skipped.
            if (rowsAffected <= 0) {
                return@withContext
            }

            val threadId = updateThreadForItem(conversationItem = conversationItem, accountId)

            // A null or non-positive thread id logs a warning, but the sync below is still
            // requested.
            if (threadId == null || threadId <= 0L) {

                Logger.logWarning("updateSentCommunicationItem - Invalid Thread id")

            } else {

                threadDao.updateLastMessageTime(
                    threadId = threadId,
                    conversationItemId = conversationItemId,
                    timestamp = timestamp
                )
            }

            // Reached whenever the item update changed a row, whether or not the thread's last
            // message time was written.
            requestService.requestSync(3019)
        }
    }

    override suspend fun updateLatestConversationItemIdOnThread(
        threadId: Long,
        currentLatestItemId: Long
    ): Boolean {

        // Public wrapper that runs updateThreadLatest on the IO dispatcher and returns its result.
        return withContext(ioDispatcher) {
            updateThreadLatest(
                threadId = threadId,
                currentLatestItemId = currentLatestItemId
            )
        }
    }

    override suspend fun updateConversationItemAsRead(itemId: Long) {
        withContext(ioDispatcher) {

            // Read first so that the threadId is known after the state change.
            val conversationItem = conversationItemDao.findById(itemId)

            if (conversationItem == null) {
                Logger.logWarning("Conversation Item was not found for id: $itemId")
                return@withContext
            }

            val readAffectedRows = conversationItemDao.updateMessageState(
                conversationItemId = itemId,
                messageState = MessageState.READ.value
            )

            // If the update changed no row, the unread count and the sync are skipped.
            if (readAffectedRows <= 0) {
                return@withContext
            }

            val threadId = conversationItem.threadId

            // Without a threadId the unread count is not refreshed, yet sync 3021 is still
            // requested below.
            if (threadId == null) {

                Logger.logWarning("markConversationItemAsRead - Invalid conversation item")

            } else {

                // Counted after the item is marked READ, and the thread's unread count is set to
                // the result.
                val unreadItems = conversationItemDao.countUnreadByThreadId(
                    threadId = threadId
                )

                threadDao.updateUnreadCount(
                    threadId = threadId,
                    count = unreadItems
                )
            }

            requestService.requestSync(3021)
        }
    }

    override suspend fun getCommunicationItemSyncState(communicationItemId: Long): SyncState? {
        return withContext(ioDispatcher) {
            // Only the lookup runs on the IO dispatcher; syncState is read from the result
            // afterwards, and a missing item gives null.
            conversationItemDao.findById(communicationItemId)
        }?.syncState
    }

    override suspend fun insertConversationItem(conversationItem: ConversationItemInsertionModel): Long {
        return withContext(ioDispatcher) {
            // Returns the DAO's Long result directly; no sync is requested.
            conversationItemDao.insert(
                conversationItemEntity = conversationItem.toEntity()
            )
        }
    }

    override suspend fun getCommunicationItemLocalMediaPath(conversationItemId: Long): String? {
        return withContext(ioDispatcher) {
            conversationItemDao.findById(conversationItemId)?.localMediaPath
        }
    }

    override suspend fun updateCommunicationItemAsDeleted(conversationItemId: Long) {
        withContext(ioDispatcher) {

            val conversationItem =
                conversationItemDao.findById(conversationItemId)

            if (conversationItem == null) {
                Logger.logError("deleteConversationItem - Conversation item not found for $conversationItemId")
                return@withContext
            }

            // The row stays in the table with the DELETED sync state; the affected count is not
            // checked.
            conversationItemDao.updateSyncState(
                id = conversationItemId,
                syncState = SyncState.DELETED.value
            )

            recalculateConversationStateAfterDeletion(conversationItem)

            // Requested whenever the item was found, even when the thread recalculation returned
            // early.
            requestService.requestSync(3014)
        }
    }

    override suspend fun getCommunicationItemMessageState(conversationItemId: Long): MessageState? {
        return withContext(ioDispatcher) {
            // The stored raw value goes through MessageState.fromValue; null when the item or its
            // state is missing.
            conversationItemDao.findById(conversationItemId)?.messageState?.let {
                MessageState.fromValue(it)
            }
        }
    }

    override suspend fun isRepeatCaller(e164Address: String): Boolean {
        return withContext(ioDispatcher) {
            // 15 * 60 * 1000L is 900,000 ms, so at time T the DAO counts incoming calls from the
            // address since T minus 900,000 ms, and any count of one or more returns true.
            conversationItemDao.countIncomingCallsSince(e164Address, System.currentTimeMillis() - 15 * 60 * 1000L) > 0
        }
    }

    override suspend fun getCommunicationItemTimestamp(latestConversationItemId: Long): Long? {
        return withContext(ioDispatcher) {
            conversationItemDao.findById(latestConversationItemId)?.timestamp
        }
    }

    override suspend fun updateCommunicationItemMessageState(conversationItemId: Long, messageState: MessageState) {
        withContext(ioDispatcher) {

            val updateCount = conversationItemDao.updateMessageState(conversationItemId, messageState.value)

            // Sync 3019 is requested only when a row changed.
            if (updateCount > 0) {
                requestService.requestSync(3019)
            }
        }
    }

    private suspend fun updateThreadForItem(conversationItem: ConversationItemEntity, accountId: String): Long? {
        // A null group id counts as 0, so only a positive group id picks the group lookup; for
        // example, group 7 with an address set still uses the group, while group null with an
        // address uses the phone number.
        val groupId: Long = conversationItem.groupLocalId ?: 0L
        val number = conversationItem.address ?: ""

        return when {

            groupId > 0L ->
                threadDao.getIdByGroupAndAccount(groupId, accountId)

            number.isNotEmpty() ->
                threadDao.getIdByPhoneNumber(number, accountId)

            else -> null
        }
    }

    private suspend fun recalculateConversationStateAfterDeletion(itemThatWasDeleted: ConversationItemEntity) {

        val conversationItemThread = getConversationItemById(
            conversationItem = itemThatWasDeleted
        ) ?: return

        val threadId = conversationItemThread.id

        // Stops when the item has no thread or the thread id is not positive, so nothing on the
        // thread is changed.
        if (threadId <= 0) return

        // Recounted after the caller has set the DELETED state, and written back as the thread's
        // unread count.
        val unreadMessages = conversationItemDao.countUnreadByThreadId(threadId = threadId)

        threadDao.updateUnreadCount(
            threadId = threadId,
            count = unreadMessages
        )

        val latestConversationItemId = conversationItemThread.latestConversationItemId ?: 0L

        // The latest item is recomputed only if it was the deleted one or unset; for example,
        // latest 42 with deleted 17 returns here, latest 42 with deleted 42 or a null latest (0)
        // goes on.
        if (latestConversationItemId > 0L && latestConversationItemId != itemThatWasDeleted.messageId) {

            return
        }

        updateThreadLatest(
            threadId = threadId,
            currentLatestItemId = latestConversationItemId
        )
    }

    /**
     * Writes the server details for a sent item and returns the affected count; allowRetry allows
     * at most one retry after a constraint failure.
     */
    private suspend fun updateSentWithConstraintCheck(
        conversationItemId: Long,
        timestamp: Long,
        serverCreationTime: String,
        externalServerId: String,
        mediaUrl: String?,
        allowRetry: Boolean
    ): Int {

        try {

            return when {
                // A null or empty mediaUrl uses updateServerCreationTime, which takes no media
                // URL; otherwise updateServerDetails also writes it.
                mediaUrl.isNullOrEmpty() -> {
                    conversationItemDao.updateServerCreationTime(
                        conversationItemId = conversationItemId,
                        serverCreationTime = serverCreationTime,
                        serverExternalId = externalServerId,
                        timestamp = timestamp
                    )
                }
                else -> {
                    conversationItemDao.updateServerDetails(
                        conversationItemId = conversationItemId,
                        serverCreationTime = serverCreationTime,
                        serverExternalId = externalServerId,
                        mediaUrl = mediaUrl,
                        timestamp = timestamp
                    )
                }
            }

        } catch (sqLiteException: SQLiteConstraintException) {

            Logger.logException(sqLiteException)

            crashlyticsLogger.log("Media Url of item is $mediaUrl")

            // With allowRetry false, which covers both a caller that forbids retry and the second
            // attempt, the failure is recorded and rethrown.
            if (!allowRetry) {

                crashlyticsLogger.recordException(
                    Throwable(
                        "SQLiteConstraintException - UpdateSentConversationItem, Unable to Retry"
                    )
                )
                throw sqLiteException
            }

            crashlyticsLogger.recordException(
                Throwable(
                    "SQLiteConstraintException - UpdateSentConversationItem, ReAttempting"
                )
            )

            // Another item already holds this external id: remove it and retry once
            val conversationItemWithExternalId = conversationItemDao.getIdByServerExternalId(
                externalServerId
            ) ?: throw sqLiteException

            // If the external id already belongs to this same item, deleting it would remove the
            // item being updated, so the exception is rethrown.
            if (conversationItemWithExternalId == conversationItemId) {

                throw sqLiteException
            }

            conversationItemDao.deleteById(conversationItemWithExternalId)

            // The retry passes allowRetry = false, so a second constraint failure reaches the
            // rethrow branch and recursion ends there.
            return updateSentWithConstraintCheck(
                conversationItemId = conversationItemId,
                timestamp = timestamp,
                serverCreationTime = serverCreationTime,
                externalServerId = externalServerId,
                allowRetry = false,
                mediaUrl = mediaUrl
            )
        }
    }

    /**
     * Recomputes the thread's latest item and returns whether the thread is now consistent; it has
     * no withContext and runs in the caller's context.
     */
    private suspend fun updateThreadLatest(
        threadId: Long,
        currentLatestItemId: Long
    ): Boolean {
        val latestThreadItem = conversationItemDao.getLatestByThreadId(threadId)
        // A thread with no items gives 0.
        val newLatestItemId = latestThreadItem?.messageId ?: 0L

        // For example, current 42 and newest 40 stores 40; current 42 with no items left marks the
        // thread read; current 40 and newest 40 writes nothing.
        return if (currentLatestItemId != newLatestItemId) {
            if (newLatestItemId > 0L) {

                // True only when the DAO changed a row.
                threadDao.updateLastSeenItem(threadId, newLatestItemId) > 0

            } else {

                // With no item left, the thread is marked read, and the result is always true.
                threadDao.markRead(
                    threadId = threadId
                )

                true
            }

        } else {

            true
        }
    }

    companion object
}
