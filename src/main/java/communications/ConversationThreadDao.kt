package communications

import app.broadcast.ConversationThreadType
import app.broadcast.DraftMessageType
import app.conversation2.ConversationThread
import kotlinx.coroutines.flow.Flow

interface ConversationThreadDao {
    /**
     * Mark thread as read
     */
    suspend fun markThreadRead(threadId: Long)

    /**
     * Check if current thread is archived
     */
    suspend fun isThreadArchived(threadId: Long): Boolean

    /**
     * Check if current thread is pinned/favorite
     */
    suspend fun isThreadPinned(threadId: Long): Boolean

    /**
     * Unarchive a thread by ID
     */
    suspend fun unarchiveThread(threadId: Long)

    /**
     * Archive a thread by ID
     */
    suspend fun archiveThread(threadId: Long)

    /**
     * Find thread by phone number
     */
    suspend fun findThreadByPhoneNumber(
        phoneNumberE164: String,
        performExtraGroupChecks: Boolean,
        accountId: String?
    ): ConversationThread?


    /**
     * Get unread messages count for account
     * across all threads on given account
     */
    suspend fun getUnreadCountForAccount(accountId: String): Int

    /**
     * Returns the new thread's Long id, which is the threadId the other methods take.
     */
    suspend fun insertThread(conversationThread: ConversationThread): Long

    /**
     * performExtraGroupChecks defaults to true here, unlike findThreadByPhoneNumber, where callers
     * must pass it explicitly.
     */
    suspend fun getById(threadId: Long, performExtraGroupChecks: Boolean = true): ConversationThread?

    /**
     * Delete ALL threads
     */
    suspend fun deleteAllThreads()

    /**
     * Delete threads for specific account
     */
    suspend fun deleteThreadsForAccount(accountId: String)

    /**
     * Delete threads for the given accounts
     */
    suspend fun deleteThreadsForAccounts(accountIds: List<String>)


    /**
     * Update serverUnread status for conversations
     */
    suspend fun updateServerUnread(
        serverExternalCommunicationIds: List<String>,
        serverHasUnread: Boolean
    )

    /**
     * Recounts the unread items of the supplied threads.
     */
    suspend fun deleteThreads(threadIds: Set<Long>)

    /**
     * The newest and oldest history flags are set independently by this and
     * setOldestHistoryCached.
     */
    suspend fun setNewestHistoryCached(threadId: Long, hasFullyCachedNewestConversationHistory: Boolean)

    suspend fun setOldestHistoryCached(threadId: Long, hasFullyCachedOldestConversationHistory: Boolean)

    /**
     * Observable counterpart of findThreadByPhoneNumber with the same parameters; the element is
     * nullable, so no matching thread is emitted as null.
     */
    fun observeThreadByPhoneNumber(
        phoneNumberE164: String,
        performExtraGroupChecks: Boolean,
        accountId: String?
    ): Flow<ConversationThread?>

    /**
     * Delete thread from database
     */
    suspend fun deleteThread(threadId: Long)

    suspend fun findThreadByGroupId(groupId: Long, accountId: String?): ConversationThread?

    suspend fun setNewestHistoryCachedForIds(
        serverExternalCommunicationIds: List<String>,
        hasFullyCachedNewestConversationHistory: Boolean
    )

    /**
     * draftImagePath is non-null, so a value is always passed; the Boolean reports the outcome.
     */
    suspend fun saveDraft(
        threadId: Long,
        draftMessage: String,
        draftImagePath: String,
        draftMessageType: DraftMessageType
    ): Boolean

    /**
     * accountId is required here, while the find methods accept a null accountId.
     */
    suspend fun isContactBlocked(
        e164Address: String,
        accountId: String
    ): Boolean

    /**
     * Count changes in thread types
     */
    suspend fun countThreadTypeChanges(
        previousThreadType: ConversationThreadType,
        newThreadType: ConversationThreadType
    ): Int

    /**
     * Check if a thread is of the specified type
     */
    suspend fun isThreadOfType(threadId: Long, threadType: ConversationThreadType): Boolean
}
