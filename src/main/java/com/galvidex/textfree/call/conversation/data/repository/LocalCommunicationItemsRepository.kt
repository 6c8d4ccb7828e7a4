/*
 * Serves one conversation thread's messages from the local database: a paged stream that combines
 * database paging with a remote mediator and a one-off lookup by id, plus a fetch of media items
 * next to a timestamp. Each paged row is converted twice, first into a communication item with
 * reactions and then into a list item, before separators are placed between neighbours. The
 * mediator is one injected instance, so each call to getConversationPagingData overwrites the
 * recipients that an earlier call set on it.
 */
package com.galvidex.textfree.call.conversation.data.repository

import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.insertSeparators
import androidx.paging.map
import app.attachment.AttachmentType
import app.conversation2.CommunicationItem
import app.conversation2.ConversationThread
import app.conversation.model.ConversationListItem
import com.galvidex.common.communication.domain.converters.CommunicationItemConverter
import com.galvidex.common.db.main.daos.ConversationItemDao
import com.galvidex.textfree.call.conversation.domain.converters.CommunicationListItemConverter
import com.galvidex.textfree.call.conversation.view.SeparatorItemFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import javax.inject.Inject

@OptIn(ExperimentalPagingApi::class)
class LocalCommunicationItemsRepository @Inject constructor(
    private val conversationItemDao: ConversationItemDao,
    private val communicationItemConverter: CommunicationItemConverter,
    private val communicationListItemConverter: CommunicationListItemConverter,
    private val separatorItemFactory: SeparatorItemFactory,
    private val conversationRemoteMediator: ConversationRemoteMediator,
) {

    companion object

    fun getConversationPagingData(thread: ConversationThread): Flow<PagingData<ConversationListItem>> {

        // A thread without an address yields an empty flow, so nothing is paged locally and the
        // mediator is never asked to load.
        val recipients = thread.address ?: return emptyFlow()

        // Recipients are set before the Pager is built, so the mediator holds them before paging
        // starts.
        conversationRemoteMediator.setRecipients(recipients)

        // Pages and the initial load are both 50 rows; the factory builds a fresh paging source,
        // always keyed by thread.id, on each invalidation.
        return Pager(
            config = PagingConfig(pageSize = 50, initialLoadSize = 50),
            remoteMediator = conversationRemoteMediator,
            pagingSourceFactory = {
                conversationItemDao.pagingSourceByThreadId(thread.id)
            }
        ).flow.map { pagingData ->
            pagingData
                .map { entity ->
                    communicationListItemConverter.fromCommunicationItem(
                        communicationItemConverter.toCommunicationItemWithReactions(
                            entity
                        )
                    )
                }
                .insertSeparators { before, after ->
                    separatorItemFactory.createSeparator(before, after)
                }
        }
    }

    /**
     * Returns null when no row has this id.
     */
    suspend fun getItemById(id: Long): CommunicationItem? =
        conversationItemDao.findById(id)?.let { communicationItemConverter.toCommunicationItem(it) }

    suspend fun getMediaItemsByTimestamp(
        timestamp: Long,
        threadId: Long,
        mediaTypesToSearch: List<AttachmentType>,
        count: Int,
        isDescending: Boolean,
    ): List<CommunicationItem> {
        // The flag only picks the DAO query, and both queries get the same four arguments in the
        // same order.
        val entities = if (!isDescending) {
            conversationItemDao.getPagedItemsBySeed(
                count,
                threadId,
                timestamp,
                mediaTypesToSearch
            )
        } else {
            conversationItemDao.getMediaItemsPage(
                count,
                threadId,
                timestamp,
                mediaTypesToSearch
            )
        }

        return entities.map { communicationItemConverter.toCommunicationItem(it) }
    }
}
