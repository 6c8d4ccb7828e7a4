/*
 * Wraps the brand-message thread, message and info DAOs plus an expiring-info DAO behind one
 * injected class, and after many writes posts a numeric event id through RequestService. Callers
 * get two styles. Many mutations launch on a fresh CoroutineScope over the IO dispatcher and
 * return at once, while lookups and some inserts and deletes block the calling thread with
 * runBlocking. The suspend insertOrUpdateThreads is the shared path that turns BSMBrandObject
 * entries into MessageThread rows. Both createPingerBrandUsingStoredValues and
 * getThreadByBrandName reach it with a brand rebuilt from stored preferences and string resources.
 */
package com.galvidex.textfree.call.db.bsm

import android.content.Context
import android.database.Cursor
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.db.main.daos.ExpiringInfoDao
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import com.galvidex.pingerrestrequest.bsms.model.BSMBrandObject
import com.galvidex.utilities.date.DateTimeParseException
import com.galvidex.utilities.date.PingerDateUtils
import data.dao.ConversationInfoDao
import data.dao.MessageDao
import data.dao.ThreadDao
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import logging.Logger2
import bsm.MessageStatus
import app.messaging4.InAppMessageState
import app.messaging4.BsmInfo
import app.messaging4.ConversationItem
import app.messaging4.MessageThread
import app.queue.Priority
import infobar.ClientInfoBarEntity
import app.resources.StringIds

/**
 * Each fire-and-forget method builds its own unparented CoroutineScope, so the job is not tied to
 * any caller lifecycle and the method returns before the DAO write runs; a read made right
 * afterwards can still see the old rows.
 */
class BSMGateway @Inject constructor(
    private val pingerDateUtils: PingerDateUtils,
    private val persistentApplicationPreferences: PersistentApplicationPreferences,
    private val bsmThreadRepository: ThreadDao,
    private val bsmInfoRepository: ConversationInfoDao,
    private val bsmMessageRepository: MessageDao,
    private val context: Context,
    private val requestService: RequestService,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val expiringInfoDao: ExpiringInfoDao
) {
    /**
     * Calls that pass no argument send 3007; the other call sites pass their own id.
     */
    private fun postEvent(eventId: Int = 3007) = requestService.sendMessage(eventId)

    /**
     * Inserts through insertAll on the IO dispatcher, then posts the default event; an empty list
     * skips both the launch and the event.
     */
    private fun upsertAndMarkAsReadBSMConversationItems(items: List<ConversationItem>)  {
        if (items.isNotEmpty()) {
            CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
                bsmMessageRepository.insertAll(items)
                postEvent()
            }
        }
    }

    /**
     * Maps null and whitespace-only strings alike to null so the elvis chains below fall through,
     * e.g. a stored name of "  " yields the string-resource brand name.
     */
    private fun String?.nullIfBlank(): String? {
        return if (isNullOrBlank()) null else this
    }

    /**
     * Blocks the caller on the DAO insert; a null argument or a false insert result returns false,
     * and only a true result posts 3027.
     */
    @Throws(InterruptedException::class)
    fun insertOrUpdateBSMInfo(bsmInfo: BsmInfo?) : Boolean {
        var result = false
        if (bsmInfo != null) {
            result = runBlocking { bsmInfoRepository.insert(bsmInfo) }
            if (result) {
                postEvent(3027)
            }
        }
        return result
    }

    /**
     * Every brand whose time parses becomes one MessageThread with id 0, an empty string field and
     * 0, and all of them go in a single insertThreads call followed by the default event.
     */
    suspend fun insertOrUpdateThreads(threads: List<BSMBrandObject>, bsmIdentifier: String?): BSMBrandObject? {
        var lastInsertedObj: BSMBrandObject? = null
        val bsmThreads = ArrayList<MessageThread>()

        for (brand in threads) {
            try {
                val time = pingerDateUtils.parseServerTime(brand.time)
                val threadId = brand.id
                bsmThreads.add(MessageThread(0, threadId, brand.name, brand.pictureURL, "", time, 0))
            } catch (e: DateTimeParseException) {
                Logger2.logException(e, "There was a date parse exception when trying to insert the thread: %s", brand)
            }

            // The last brand whose name or id equals the identifier wins, so with duplicates the
            // later one is returned; a null identifier always gives a null result.
            if (bsmIdentifier != null && (bsmIdentifier == brand.name || bsmIdentifier == brand.id)) {
                lastInsertedObj = brand
            }
        }

        if (bsmThreads.isNotEmpty()) {
            bsmThreadRepository.insertThreads(bsmThreads)
            postEvent()
        }

        return lastInsertedObj
    }

    /**
     * A null path does nothing; otherwise the thread's message rows are removed through
     * deleteByThreadId on the IO dispatcher and 3030 is posted.
     */
    fun markBrandMessagesAsRead(threadPath: String?) {
        if(threadPath != null) {
            CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
                bsmMessageRepository.deleteByThreadId(threadPath)
                postEvent(3030)
            }
        }
    }

    /**
     * Writes a copy of the item whose brazeNativeMessage is replaced by message, which may be
     * null.
     */
    fun updateConversationItem(item: ConversationItem, message: InAppMessageState?) {
        upsertAndMarkAsReadBSMConversationItems(listOf(item.copy(brazeNativeMessage = message)))
    }

    /**
     * The Long id is narrowed with toInt, so an id above Int.MAX_VALUE wraps, e.g. 2147483648
     * becomes -2147483648 before the lookup.
     */
    fun updateBsmConversationItemState(conversationItemId: Long, status: MessageStatus) {
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            bsmMessageRepository.updateStatusByPkid(conversationItemId.toInt(), status)
            postEvent() }
    }

    /**
     * Unlike the status update, no event follows the path change.
     */
    fun updateBsmConversationLocalMediaPath(conversationItemId: Long, localMediaPath: String?) {
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            bsmMessageRepository.updatePath(conversationItemId.toInt(), localMediaPath)
        }
    }

    /**
     * Removes every row whose status is READ, then posts 3030.
     */
    fun updateDownloadingMessagesStatusToRead() {
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            bsmMessageRepository.deleteByStatus(MessageStatus.READ)
            postEvent(3030)
        }
    }

    /**
     * Each flag is checked on its own inside one launched job, so any combination is allowed, and
     * the all-false defaults make a bare call do nothing.
     */
    fun clearTables(
        clearInfo: Boolean = false,
        clearMessages: Boolean = false,
        clearThreads: Boolean = false
    ) {
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            if (clearInfo) {
                bsmInfoRepository.countInfos()
            }
            if (clearMessages) {
                bsmMessageRepository.count()
            }
            if (clearThreads) {
                bsmThreadRepository.deleteAll()
            }
        }
    }

    /**
     * Shorthand that runs only the thread branch of clearTables.
     */
    fun clearThreads() = clearTables(clearThreads = true)

    /**
     * Each field falls back from the stored preference to a string resource, and for the name the
     * argument comes first. The current time is formatted as server time so insertOrUpdateThreads
     * can parse it back. Since brandName is also the match identifier, a null brandName returns
     * null even though a thread is still inserted.
     */
    fun createPingerBrandUsingStoredValues(brandName: String?): BSMBrandObject? = runBlocking {
        val id = persistentApplicationPreferences.lastPingerBrandId.nullIfBlank()
            ?: context.getString(StringIds.brand_id)
        val name = brandName ?: persistentApplicationPreferences.lastPingerBrandName.nullIfBlank()
            ?: context.getString(StringIds.brand_name)
        val picUrl = persistentApplicationPreferences.lastPingerBrandPicUrl.nullIfBlank()
            ?: context.getString(StringIds.braze_url_placeholder)
        val queryTime = pingerDateUtils.formatServerTime(System.currentTimeMillis())
        insertOrUpdateThreads(listOf(BSMBrandObject(id, name, picUrl, emptyList(), queryTime)), brandName)
    }

    /**
     * Posts 3008 only when the info count is above zero.
     */
    fun deleteExpiredInfos() {
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            val count = bsmInfoRepository.count()
            if (count > 0) {
                postEvent(3008)
            }
        }
    }

    /**
     * Same check as above against the total message count.
     */
    fun deleteExpiredMessages() {
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            val count = bsmMessageRepository.countAll()
            if (count > 0) {
                postEvent(3008)
            }
        }
    }

    /**
     * A null id skips the launch; 3008 is posted only when at least one row was deleted.
     */
    fun deleteMessageByBackendId(backendId: String?) {
        if (backendId != null) {
            CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
                val count = bsmMessageRepository.deleteByBackendId(backendId)
                if (count > 0) {
                    postEvent(3008)
                }
            }
        }
    }

    /**
     * Blocks until the delete finishes, so the row is gone when this returns, unlike the
     * backend-id variant.
     */
    fun deleteMessageById(id: Int) {
        runBlocking {
            val count = bsmMessageRepository.deleteByPkid(id)
            if (count > 0)
                postEvent(3008)
        }
    }

    fun deleteMessages(backendId: String?) {
        if (backendId != null) {
            CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
                val count = bsmMessageRepository.countByThread(backendId)
                if (count > 0) {
                    postEvent(3008)
                }
            }
        }
    }

    /**
     * Blocking delete with no event posted.
     */
    fun deleteThread(threadId: String?) {
        if (threadId != null) {
            runBlocking {
                bsmThreadRepository.deleteThread(threadId)
            }
        }
    }

    /**
     * Each path returned for the backend id is handed to deleteThread in turn; a null list deletes
     * nothing.
     */
    fun deleteThreadIfEmptyByBSMBrandBackendId(brandBackendId: String) {
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            bsmMessageRepository.getPathsByBackendId(brandBackendId)?.forEach { path ->
                deleteThread(path)
            }
        }
    }

    /**
     * The caller receives the Cursor and has to close it.
     */
    @Throws(InterruptedException::class)
    fun getCursorOfAllBSMMessagesForThread(backendId: String): Cursor? {
        return runBlocking {
            bsmMessageRepository.queryByBackendId(backendId)
        }
    }

    /**
     * Returns the stored mediaURL of the row, or null when no row has that narrowed id.
     */
    fun getMediaPathForConversationItemId(conversationItemId: Long): String? {
       return runBlocking {
           bsmMessageRepository.getByPkid(conversationItemId.toInt())?.mediaURL
        }
    }

    /**
     * A null thread id yields null without querying, which callers can tell apart from a count of
     * 0.
     */
    fun getMessageCountForThread(threadId: String?): Int? = runBlocking {
        threadId?.let { bsmMessageRepository.countByBackendId(it) }
    }

    /**
     * The unread messages of all brand threads added up; 0 when there are none.
     */
    suspend fun getUnreadMessagesCount(): Int = bsmMessageRepository.observeCount().first() ?: 0

    /**
     * Same toInt narrowing as the other id-based lookups.
     */
    fun getMessageStatus(conversationItemId: Long): MessageStatus? {
        return runBlocking { bsmMessageRepository.getStatus(conversationItemId.toInt()) }
    }

    /**
     * On a miss, a brand is built from stored values under this name and inserted, then the name
     * is queried again; that second lookup still returns null if the insert skipped the thread
     * because of a time parse failure.
     */
    fun getThreadByBrandName(brandName: String): MessageThread? {
        return runBlocking {
            var thread = bsmThreadRepository.getThreadByName(brandName)
            if (thread == null) {
                val brand = createPingerBrandUsingStoredValues(brandName)
                Logger2.logMessage("handleReceivedSystemMessages() did not found a saved brand conversation, generating one from saved information: $brand")
                thread = bsmThreadRepository.getThreadByName(brandName)
            }
            thread
        }
    }

    /**
     * Goes through upsertAll rather than the insertAll used by
     * upsertAndMarkAsReadBSMConversationItems.
     */
    fun insertOrUpdateBSMConversationItems(items: List<ConversationItem>) {
        if (items.isNotEmpty()) {
            CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
                bsmMessageRepository.upsertAll(items)
                postEvent()
            }
        }
    }

    /**
     * A client info bar is stored as a bsm_info row under its id, with its kind as the priority.
     */
    @Throws(InterruptedException::class)
    fun insertClientInfoBar(clientInfoBar: ClientInfoBarEntity): Boolean =
        insertOrUpdateBSMInfo(
            BsmInfo(
                backendId = clientInfoBar.id,
                accountId = null,
                message = clientInfoBar.message.orEmpty(),
                ctaText = "",
                ctaUrl = clientInfoBar.actionText.orEmpty(),
                priority = Priority.valueOf(clientInfoBar.priority.name),
                duration = clientInfoBar.durationMinutes,
                timeStamp = clientInfoBar.startTime,
                timeStampExpiration = clientInfoBar.endTime,
                isDismissible = clientInfoBar.isCancellable
            )
        )

    /**
     * Looks the id up through expiringInfoDao, a different DAO from the bsmInfoRepository that
     * insertClientInfoBar writes through.
     */
    fun hasClientInfoBar(id: String): Boolean = runBlocking { expiringInfoDao.getByBackendId(id) != null }

    /**
     * Posts 3027, the same id a successful insertOrUpdateBSMInfo sends, only when at least one row
     * was removed.
     */
    fun deleteClientInfoBar(id: String) {
        runBlocking {
            if (expiringInfoDao.deleteByBackendId(id) > 0) {
                postEvent(3027)
            }
        }
    }
}
