/*
 * Reads and writes conversation threads and their items through the thread, item and contact DAOs,
 * with each call on the injected IO dispatcher. Lookups by phone number or group resolve the
 * account first; when there is neither an id nor an active account, they return null or a flow of
 * null. Entities become ConversationThread through toThread, which runs them through the group
 * address verifier only when the caller asks for extra checks. Deleting a single thread, directly
 * or through unarchiveThread, also notifies RequestService.
 */
package com.galvidex.common.communication.data.repository

import account.api.AccountRepository
import app.broadcast.ConversationThreadEntity
import app.broadcast.ConversationThreadType
import app.broadcast.DraftMessageType
import app.conversation2.ConversationThread
import app.conversation2.toConversationThread
import app.conversation2.toThreadEntity
import com.galvidex.common.communication.data.repository.helpers.GroupThreadAddressVerifier
import com.galvidex.common.db.main.daos.ContactDao
import com.galvidex.common.db.main.daos.ConversationItemDao
import com.galvidex.common.db.main.daos.ThreadDao
import com.galvidex.common.messaging.RequestService
import com.galvidex.utilities.time.SystemTimeProvider
import communications.ConversationThreadDao
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

/**
 * Conversation threads kept in the main database. A lookup that names no account uses the active
 * one. With performExtraGroupChecks, a group thread stored without an address gets its group's
 * address filled in.
 */
class LocalConversationThreadRepository @Inject constructor(
    private val threadDao: ThreadDao,
    private val conversationItemDao: ConversationItemDao,
    private val groupThreadAddressVerifier: GroupThreadAddressVerifier,
    private val contactDao: ContactDao,
    private val accountRepository: AccountRepository,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
    private val systemTimeProvider: SystemTimeProvider,
    private val requestService: RequestService
) : ConversationThreadDao {

    override suspend fun markThreadRead(threadId: Long) = withContext(ioDispatcher) {
        // The DAO's countByThreadId marks the thread's incoming items read, so a later recount of
        // its unread items (UpdateThreadUnreadCount) does not bring them back.
        conversationItemDao.countByThreadId(threadId)
        // Runs after the item update above, and is followed by stamping the thread's last read
        // time with the system clock.
        threadDao.markRead(threadId)
        threadDao.updateLastReadTime(threadId, systemTimeProvider.currentTimeMillis())
        // Makes the withContext block yield Unit instead of the last DAO call's result.
        Unit
    }

    /**
     * True once the thread's newest history is all cached locally.
     */
    override suspend fun isThreadArchived(threadId: Long): Boolean = withContext(ioDispatcher) {
        // A thread that is not stored reads as false.
        threadDao.getById(threadId)?.hasFullyCachedNewestConversationItems ?: false
    }

    override suspend fun isThreadPinned(threadId: Long): Boolean = withContext(ioDispatcher) {
        threadDao.isPinned(threadId)
    }

    /**
     * Once the server has taken the thread's deletion, the thread goes locally too.
     */
    override suspend fun unarchiveThread(threadId: Long) {
        // Runs on the IO dispatcher through deleteThread, so this method needs no withContext of
        // its own.
        deleteThread(threadId)
    }

    /**
     * Once the server has taken the thread as read, it no longer reports unread messages in it.
     */
    override suspend fun archiveThread(threadId: Long) = withContext(ioDispatcher) {
        // Only the has-unread flag is cleared; the stored unread count is not touched.
        threadDao.updateHasUnread(threadId, false)
    }

    override suspend fun findThreadByPhoneNumber(
        phoneNumberE164: String,
        performExtraGroupChecks: Boolean,
        accountId: String?
    ): ConversationThread? = withContext(ioDispatcher) {
        // An explicit accountId wins, then the active account's id; with neither, null is returned
        // before any query. For example, a null id with active account a1 searches a1's threads.
        val account = accountId ?: accountRepository.getActiveAccount()?.id ?: return@withContext null
        threadDao.getByPhoneNumber(phoneNumberE164, account)?.toThread(performExtraGroupChecks)
    }

    override suspend fun getUnreadCountForAccount(accountId: String): Int = withContext(ioDispatcher) {
        // A thread whose unreadCount is null adds 0, so counts 2, null and 4 sum to 6; an account
        // with no threads gives 0.
        threadDao.getByAccountId(accountId).sumOf { it.unreadCount ?: 0 }
    }

    override suspend fun insertThread(conversationThread: ConversationThread): Long = withContext(ioDispatcher) {
        // Returns the Long that the DAO's insert gives back.
        threadDao.insert(conversationThread.toThreadEntity())
    }

    override suspend fun getById(threadId: Long, performExtraGroupChecks: Boolean): ConversationThread? =
        withContext(ioDispatcher) {
            threadDao.getById(threadId)?.toThread(performExtraGroupChecks)
        }

    override suspend fun deleteAllThreads() = withContext(ioDispatcher) {
        threadDao.deleteAll()
    }

    override suspend fun deleteThreadsForAccount(accountId: String) {
        // Delegates with a one-element list, so both paths clear threads with the same DAO call.
        deleteThreadsForAccounts(listOf(accountId))
    }

    override suspend fun deleteThreadsForAccounts(accountIds: List<String>) = withContext(ioDispatcher) {
        threadDao.clearByAccountIds(accountIds)
    }

    override suspend fun updateServerUnread(serverExternalCommunicationIds: List<String>, serverHasUnread: Boolean) =
        withContext(ioDispatcher) {
            // Sets the flag on all threads matching the given server ids in one DAO call.
            threadDao.updateHasUnreadForAll(serverExternalCommunicationIds, serverHasUnread)
        }

    /**
     * Its one caller, UpdateThreadUnreadCount, has each thread's unread count recounted from its
     * items.
     */
    override suspend fun deleteThreads(threadIds: Set<Long>) = withContext(ioDispatcher) {
        // Makes one count query and one update per id; an empty set does nothing, and the thread
        // rows themselves are kept.
        threadIds.forEach { threadDao.updateUnreadCount(it, conversationItemDao.countUnreadByThreadId(it)) }
    }

    override suspend fun setNewestHistoryCached(threadId: Long, hasFullyCachedNewestConversationHistory: Boolean) =
        withContext(ioDispatcher) {
            threadDao.updateFullyCachedNewest(threadId, hasFullyCachedNewestConversationHistory)
        }

    override suspend fun setOldestHistoryCached(threadId: Long, hasFullyCachedOldestConversationHistory: Boolean) =
        withContext(ioDispatcher) {
            threadDao.updateFullyCachedOldest(threadId, hasFullyCachedOldestConversationHistory)
        }

    override fun observeThreadByPhoneNumber(
        phoneNumberE164: String,
        performExtraGroupChecks: Boolean,
        accountId: String?
    ): Flow<ConversationThread?> {
        // This function does not suspend, so the account is resolved once, when the flow is built;
        // a later change of active account does not retarget the flow.
        val account = accountId ?: accountRepository.getActiveAccount()?.id ?: return flowOf(null)
        // Each emission is converted, and a null row maps to null rather than being dropped.
        return threadDao.observeByPhoneNumber(phoneNumberE164, account)
            .map { it?.toThread(performExtraGroupChecks) }
    }

    /**
     * The thread's conversation items go with it; the inbox is told the thread is gone (3013).
     */
    override suspend fun deleteThread(threadId: Long) = withContext(ioDispatcher) {
        // Items are deleted before the thread row, and the notice is sent only after both deletes
        // have run.
        conversationItemDao.deleteByThreadId(threadId)
        threadDao.deleteById(threadId)
        requestService.notifyRequest(3013)
    }

    override suspend fun findThreadByGroupId(groupId: Long, accountId: String?): ConversationThread? =
        withContext(ioDispatcher) {
            val account = accountId ?: accountRepository.getActiveAccount()?.id ?: return@withContext null
            // Group lookups always convert with the extra group checks on.
            threadDao.getByGroupAndAccount(groupId, account)?.toThread(true)
        }

    override suspend fun setNewestHistoryCachedForIds(
        serverExternalCommunicationIds: List<String>,
        hasFullyCachedNewestConversationHistory: Boolean
    ) = withContext(ioDispatcher) {
        // Sets the newest-history flag on all threads matching the server ids in one call.
        threadDao.updateFullyCachedNewestForAll(serverExternalCommunicationIds, hasFullyCachedNewestConversationHistory)
    }

    /**
     * @return true when the thread was found and its draft stored
     */
    override suspend fun saveDraft(
        threadId: Long,
        draftMessage: String,
        draftImagePath: String,
        draftMessageType: DraftMessageType
    ): Boolean = withContext(ioDispatcher) {
        // updateDraft reports the number of rows changed, so 0, as for an unknown thread id, gives
        // false.
        threadDao.updateDraft(threadId, draftMessage, draftImagePath, draftMessageType) > 0
    }

    override suspend fun isContactBlocked(e164Address: String, accountId: String): Boolean =
        withContext(ioDispatcher) {
            // A contact that is not stored reads as not blocked.
            contactDao.getByAddress(e164Address)?.blocked ?: false
        }

    /**
     * Moves every thread of the previous type to the new one and returns how many moved.
     */
    override suspend fun countThreadTypeChanges(
        previousThreadType: ConversationThreadType,
        newThreadType: ConversationThreadType
    ): Int = withContext(ioDispatcher) {
        // Thread types are stored by their value, so the DAO receives value on both sides.
        threadDao.updateThreadType(previousThreadType.value, newThreadType.value)
    }

    override suspend fun isThreadOfType(threadId: Long, threadType: ConversationThreadType): Boolean =
        withContext(ioDispatcher) {
            // Any positive count of the thread under that type's value means the thread is of that
            // type.
            threadDao.countByType(threadId, threadType.value) > 0
        }

    /**
     * With extra checks, verifyAddress gets the raw entity and its result is converted; without
     * them, the entity is converted as stored.
     */
    private suspend fun ConversationThreadEntity.toThread(performExtraGroupChecks: Boolean): ConversationThread =
        (if (performExtraGroupChecks) groupThreadAddressVerifier.verifyAddress(this) else this).toConversationThread()
}
