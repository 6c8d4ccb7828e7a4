/*
 * Writes a batch of conversation items into the main Room database and then refreshes
 * notifications. invoke sorts the items newest first, splits them into chunks of 1000 and, while
 * holding the communication sync lock, runs each chunk in one transaction. In that transaction
 * every item is normalized, tied to a group or contact and to a thread, optionally matched to an
 * existing row by server external id, and inserted when it has no id yet. Caches of groups,
 * contacts, threads and latest thread timestamps live for one call and are shared by all chunks,
 * so each address is looked up once. After the lock is released a request is sent and, if any item
 * was incoming, missed-call and message notifications are presented.
 */
package com.galvidex.textfree.call.conversation.domain.usecases

import app.account.Account2
import androidx.collection.LongSparseArray
import androidx.room.withTransaction
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.sync.CommunicationSyncLock
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.communication.domain.usecases.GetOrInsertGroupForConversationInsertion
import com.galvidex.common.communication.domain.usecases.GetOrInsertThreadForConversationInsertion
import com.galvidex.common.communication.domain.usecases.UpdateLatestConversationIdOnThread
import com.galvidex.common.communication.domain.usecases.UpdateThreadUnreadCount
import com.galvidex.common.db.main.MainRoomDatabase
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.configuration.SpamConfigurationProvider
import com.galvidex.textfree.call.contacts.domain.model.AddressType
import com.galvidex.textfree.call.contacts.domain.model.NabContact
import com.galvidex.textfree.call.contacts.domain.usecase.UpdateContactAddressServerInfoForConversationInsertion
import com.galvidex.textfree.call.logging.LogUtil
import com.galvidex.textfree.call.notifications.NotificationUtils
import com.galvidex.textfree.call.notifications.RefreshNotificationDismissalTimestamp
import com.galvidex.textfree.call.notifications.messages.domain.usecase.GetUnreadIncomingMessages
import com.galvidex.textfree.call.notifications.missedcall.domain.usecase.GetUnreadMissedCalls
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.phonenumber.PhoneNumberUtils
import com.galvidex.utilities.validation.sanitizeAddress
import communications.ConversationItemDao
import app.conversation2.ConversationItemInsertionModel
import app.conversation2.ConversationThread
import app.conversation2.MessageType2
import javax.inject.Inject
import kotlinx.coroutines.withContext
import logging.Logger2
import com.galvidex.textfree.call.notifications.common.presentation.NotificationPresenter
import app.broadcast.MessageDirection
import missedcalls.MissedCallNotificationPresentation

/**
 * Use case whose invoke returns, for each input item that ended up with a positive row id, that
 * id; helpers below handle address normalization, matching by external id, thread timestamps and
 * notifications.
 */
open class UpdateOrInsertConversationItemsUseCase @Inject internal constructor(
    private val logUtil: LogUtil,
    private val notificationUtils: NotificationUtils,
    private val mediaUtils: MediaUtils,
    private val flavorProfile: FlavorProfile,
    private val syncLock: CommunicationSyncLock,
    private val communicationsRepository: ConversationItemDao,
    private val phoneNumberUtils: PhoneNumberUtils,
    private val spamConfigurationProvider: SpamConfigurationProvider,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val missedCallNotificationPresentation: MissedCallNotificationPresentation,
    private val messagesNotificationPresentation: NotificationPresenter,
    private val getOrInsertGroupForConversationInsertion: GetOrInsertGroupForConversationInsertion,
    private val getOrInsertThreadForConversationInsertion: GetOrInsertThreadForConversationInsertion,
    private val getUnreadIncomingMessages: GetUnreadIncomingMessages,
    private val getUnreadMissedCallItems: GetUnreadMissedCalls,
    private val updateContactAddressServerInfoForConversationInsertion: UpdateContactAddressServerInfoForConversationInsertion,
    private val updateLatestConversationIdOnThread: UpdateLatestConversationIdOnThread,
    private val updateThreadUnreadCount: UpdateThreadUnreadCount,
    private val requestService: RequestService,
    private val groupUtils: GroupUtils,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val mainRoomDatabase: MainRoomDatabase,
    private val refreshNotificationDismissalTimestamp: RefreshNotificationDismissalTimestamp,
) {

    /**
     * Cria uma lista de GroupLocalIds unica para cada novo endereco para grupo.
     * Cria os ContactInfos das threads caso nao existam.
     * Cria os conversationItems
     */
    open suspend operator fun invoke(
        conversationItems: List<ConversationItem>,
        shouldPerformUpdate: Boolean,
        canShowNotifications: Boolean = true,
        account: Account2,
    ): Map<ConversationItem, Long> = withContext(coroutineDispatcherProvider.defaultDispatcher) {
        // An empty input returns an empty map at once, with no lock, request or notifications.
        if (conversationItems.isNotEmpty()) {
            // Caches keyed by normalized address, so repeated addresses in the batch hit the
            // database only once per call.
            val groupsCache = mutableMapOf<String, Long>()
            val contactsCache = mutableMapOf<String, NabContact>()
            val conversationThreadsCache = mutableMapOf<String, ConversationThread>()

            var atLeastOneConversationItemIsIncoming = false
            // Keyed by thread id, holding the newest timestamp already written to that thread by
            // this call; read and filled by updateTimestamps.
            val latestConversationItemTimestamps = LongSparseArray<Long>()
            // Keyed by the caller's original object rather than the normalized copy, so callers
            // can map their inputs to ids; inputs that compare equal share one entry.
            val insertedConversationItems = mutableMapOf<ConversationItem, Long>()
            Logger2.logMessage("UpdateOrInsertConversationItems [count=${conversationItems.size}]. showNotifications: $canShowNotifications")
            // All database work runs while the sync lock is held; the request and notifications
            // below run only after it is released.
            syncLock.runWithMutex(this) {
                // Newest-first order lets updateTimestamps skip older items once a thread has been
                // updated, across chunk boundaries too, since the cache outlives each chunk.
                conversationItems
                    .sortedByDescending { it.timestamp }
                    // Processa os itens em transacoes de ate 1000 itens
                    .chunked(1000)
                    .forEach { items ->
                        mainRoomDatabase.withTransaction {
                            items.forEach {
                                var conversationItemKt = it.toConversationItemModel(mediaUtils)
                                // Set before the try block, so an item that later fails or is
                                // skipped still counts as incoming for notifications.
                                if (!atLeastOneConversationItemIsIncoming) {
                                    atLeastOneConversationItemIsIncoming = conversationItemKt.direction == MessageDirection.IN
                                }
                                try {
                                    // Garantir que o address esteja normalizado
                                    val normalizedAddress = normalizeAddress(conversationItemKt)
                                    // The spam flag survives only when spam recognition is enabled
                                    // in configuration.
                                    conversationItemKt = conversationItemKt.copy(
                                        address = normalizedAddress,
                                        isSpamRisk = spamConfigurationProvider.isSpamRecognitionEnabled() && conversationItemKt.isSpamRisk,
                                    )

                                    if (conversationItemKt.isGroup()) {
                                        val groupLocalId = groupsCache[conversationItemKt.address]
                                            ?: getOrInsertGroupForConversationInsertion.getOrInsertGroupId(conversationItemKt.address)

                                        // A group id of zero or less skips this item only; the
                                        // failure is not cached, so the next item with that
                                        // address tries again.
                                        if (groupLocalId > 0) {
                                            conversationItemKt =
                                                conversationItemKt.copy(groupLocalId = groupLocalId)
                                            groupsCache[conversationItemKt.address] = groupLocalId
                                        } else {
                                            // Nao foi possivel salvar este IncomingMessage porque nao conseguimos inserir o grupo no database
                                            return@forEach
                                        }
                                    } else {
                                        // Recuperar o Contact pelo endereço e adicionar a lista de cache
                                        if (conversationItemKt.address.isNotEmpty() && !contactsCache.containsKey(conversationItemKt.address)) {
                                            // Only non-empty, not yet cached addresses trigger the
                                            // contact update, once per address per call.
                                            contactsCache[conversationItemKt.address] = updateContactAddressServerInfoForConversationInsertion(conversationItemKt)
                                        }
                                    }

                                    // Items whose normalized address is empty are never inserted
                                    // and never appear in the result map.
                                    if (conversationItemKt.address.isNotEmpty()) {
                                        // Recuperar a thread pelo endereço e adicionar a lista de cache
                                        val conversationThread = conversationThreadsCache
                                            .getOrPut(conversationItemKt.address) {
                                                // The thread is fetched or created once per address
                                                // and reused for later items and for the unread
                                                // count update.
                                                getOrInsertThreadForConversationInsertion.getOrInsertThread(conversationItemKt, account)
                                            }
                                        // Atualizar o ID da thread na conversationItem e inserir caso nao exista
                                        conversationItemKt = conversationItemKt.copy(threadId = conversationThread.id)

                                        // Matching by external id is done only when the caller
                                        // asks for updates and the item carries a non-empty
                                        // external id.
                                        if (shouldPerformUpdate && !conversationItemKt.serverExternalId.isNullOrEmpty()) {
                                            conversationItemKt = updateConversationItem(conversationItemKt)
                                        }
                                        // An id of zero or less means no existing row was matched,
                                        // so a new row is inserted and its returned id adopted.
                                        if (conversationItemKt.id <= 0) {
                                            val itemId: Long =
                                                communicationsRepository.insertItemReturningId(
                                                    conversationItemKt,
                                                )
                                            conversationItemKt =
                                                conversationItemKt.copy(id = itemId)
                                        }

                                        // An insert that yields an id of zero or less leaves the
                                        // item out of the result and the timestamp update.
                                        if (conversationItemKt.id > 0) {
                                            insertedConversationItems[it] = conversationItemKt.id
                                            updateTimestamps(
                                                latestConversationItemTimestamps,
                                                conversationThread,
                                                conversationItemKt,
                                            )
                                        }
                                    }
                                } catch (e: Throwable) {
                                    // Any failure is logged and recorded, then processing
                                    // continues with the next item, so one bad item does not abort
                                    // the chunk's transaction.
                                    Logger2.logFailure(e, "InsertConversation item failed: $e")
                                    crashlyticsLogger.recordException(e)
                                }
                            }
                            // Uses every thread cached so far in this call, so threads from
                            // earlier chunks are counted again at the end of each later chunk.
                            updateThreadUnreadCount(conversationThreadsCache.values.map { it.id }.toSet())
                        }
                    }
            }
            // Sent once per non-empty call, even if no item was inserted.
            requestService.sendMessage(3009)

            // Notifications need both the caller's permission and at least one incoming item.
            val showMessagesNotification =
                canShowNotifications && atLeastOneConversationItemIsIncoming
            handleNotifications(showMessagesNotification, account)

            return@withContext insertedConversationItems
        } else {
            return@withContext emptyMap()
        }
    }

    /**
     * Garantir que os endereços estejam normalizados
     */
    private fun normalizeAddress(conversationItem: ConversationItemInsertionModel): String {
        // Sanitized and lowercased first, so cache keys and stored addresses compare
        // case-insensitively.
        var normalizedAddress = sanitizeAddress(conversationItem.address).lowercase()
        if (conversationItem.isGroup()) {
            // Group addresses are split into members and rebuilt by groupUtils.normalizeAddresses.
            normalizedAddress = groupUtils.splitAddresses(normalizedAddress)
                .let { groupUtils.normalizeAddresses(it) }
        } else {
            if (conversationItem.addressType == AddressType.PHONE) {
                // Only phone-type addresses go through the phone number cache; other types keep
                // the sanitized lowercase form.
                normalizedAddress = phoneNumberUtils.getCachedNumber(normalizedAddress)
            }
        }
        return normalizedAddress
    }

    private suspend fun handleNotifications(showNotification: Boolean, account: Account2) {
        // Returns early unless notifications were requested and the flavor profile enables them.
        if (!showNotification || !flavorProfile.isNotificationsEnabled()) return
        // Missed calls are loaded, filtered and presented before unread messages.
        val missedCalls = getUnreadMissedCallItems.execute().let {
            notificationUtils.filterConversationItemsForNotification(it)
        }
        missedCallNotificationPresentation.present(missedCalls, account)

        val messages =
            getUnreadIncomingMessages.getUnreadIncomingMessages(account).let { itemList ->
                notificationUtils.filterConversationItemsForNotification(
                    itemList,
                )
            }

        // The same filtered message list is presented and then tracked.
        messagesNotificationPresentation.present(messages, account)
        logUtil.trackConversations(messages)
        // Runs after both presentations, and only when notifications were handled.
        refreshNotificationDismissalTimestamp.refresh(account.id)
    }

    /**
     * Atualiza um conversationItem a partir do serverExternalId
     */
    private suspend fun updateConversationItem(conversationItem: ConversationItemInsertionModel): ConversationItemInsertionModel {
        // An item that already has an id needs no lookup and is returned unchanged.
        if (conversationItem.id > 0) {
            return conversationItem
        }

        val conversationItemId = conversationItem.serverExternalId
            ?.let {
                // An external id with no stored row maps to -1, which the check below treats like
                // no match.
                communicationsRepository.getItemIdByExternalId(it) ?: -1L
            }

        // For example, a stored row with id 42 gives a copy with id 42 that is written and
        // returned, so the caller skips its own insert.
        if (conversationItemId != null && conversationItemId > 0) {
            val updatedConversationItem = conversationItem.copy(id = conversationItemId)
            communicationsRepository.insertConversationItem(updatedConversationItem)
            return updatedConversationItem
        }
        // With no match the id stays at zero or less, and invoke then inserts the item as a new
        // row.
        return conversationItem
    }

    /**
     * Atualiza o timestamp da lastConversationItem na thread correspondente a conversationItem
     * only if this conversationItem creationTimestamp is more recent than the thread lastConversationItem
     */
    private suspend fun updateTimestamps(
        latestTimestampsCache: LongSparseArray<Long>,
        conversationThread: ConversationThread,
        conversationItem: ConversationItemInsertionModel,
    ) {
        // Nao atualizar o creationTimestamp quando o conversationItem for de broadcast
        if (conversationItem.messageType == MessageType2.BROADCAST) {
            // Broadcast items never change the thread's latest-item state.
            return
        }
        // A missing thread id falls back to 0, which is also the cache key.
        val threadId = conversationItem.threadId ?: 0L
        val latestTimestamp = latestTimestampsCache[threadId]
        // With no cached value the floor is 0, so items with timestamp 0 or less never update the
        // thread; e.g. thread 5 seeing timestamps 300 then 200 updates on 300, caches it, and
        // returns here for 200.
        if ((latestTimestamp ?: 0) >= conversationItem.timestamp) return

        val latestConversationItemId = conversationThread.latestConversationItemId ?: 0L

        val updated = updateLatestConversationIdOnThread.updateLatestConversationId(
            threadId,
            latestConversationItemId,
        )

        // The timestamp is cached only on a reported success, so after a failed update a later,
        // older item of the same thread may try again.
        if (updated) {
            latestTimestampsCache.put(threadId, conversationItem.timestamp)
        }
    }

    companion object
}
