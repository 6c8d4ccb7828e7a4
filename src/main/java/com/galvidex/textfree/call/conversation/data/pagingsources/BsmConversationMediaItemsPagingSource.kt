/*
 * Loads one media item of a BSM conversation per page and links pages by the ids of neighbouring
 * supported media items in the same thread. Each load looks up the keyed item, then asks the
 * repository in parallel for the previous and next media item around its timestamp, and those ids
 * become the page keys. getRefreshKey builds a key from the loaded item nearest the anchor, so a
 * refresh reopens on that item.
 */
package com.galvidex.textfree.call.conversation.data.pagingsources

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.textfree.call.conversation.mediaviewer.domain.toMediaViewerItem
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerItem
import com.galvidex.textfree.call.inbox.data.repository.LocalBSMMessageRepositoryImpl

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

/**
 * [PagingSource] that pages through the media items of a BSM conversation one item per page,
 * keyed by the conversation item id of the previous and next supported media item.
 */
class BsmConversationMediaItemsPagingSource @Inject constructor(
    private val bsmRepository: LocalBSMMessageRepositoryImpl,
    dispatcherProvider: CoroutineDispatcherProvider,
) : PagingSource<MediaViewerRefreshKey, MediaViewerItem>() {

    /**
     * Repository calls run on the IO dispatcher, and the supervisor job keeps one failed child
     * from cancelling the others in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcherProvider.ioDispatcher)

    override suspend fun load(params: LoadParams<MediaViewerRefreshKey>): LoadResult<MediaViewerRefreshKey, MediaViewerItem> {
        // A null key becomes -1, which is passed to the repository as is; the Long id is narrowed
        // to Int, so ids beyond Int range wrap.
        val conversationItemId = (params.key?.conversationItemId ?: -1L).toInt()
        val conversationItem = scope.async { bsmRepository.getItemById(conversationItemId) }.await()
        // If the item is not found, both neighbour searches still run, with an empty thread id and
        // timestamp 0.
        val currentThreadId = conversationItem?.threadId.orEmpty()
        val currentTimestamp = conversationItem?.timestamp ?: 0L

        // Both searches start before either is awaited, so they run at the same time.
        val previousConversationItemJob = scope.async { getPreviousSupportedMediaItemId(currentTimestamp, currentThreadId) }
        val nextConversationItemJob = scope.async { getNextSupportedMediaItemId(currentTimestamp, currentThreadId) }

        val localItem =
            conversationItem?.toMediaViewerItem(conversationItemId.toLong())

        val prevKey =
            previousConversationItemJob.await()?.let { MediaViewerRefreshKey(conversationItemId = it) }
        val nextKey =
            nextConversationItemJob.await()?.let { MediaViewerRefreshKey(conversationItemId = it) }

        // The page holds at most one item, and an unknown id yields an empty page that may still
        // carry keys.
        return LoadResult.Page(
            data = listOfNotNull(localItem),
            prevKey = prevKey,
            nextKey = nextKey,
        )
    }

    private suspend fun getNextSupportedMediaItemId(timestamp: Long, threadId: String): Long? {
        return bsmRepository.getNextMediaItemId(
            initialTimestamp = timestamp,
            threadId = threadId,
            mediaTypesToSearch = ConversationMediaTypes.types
        )?.toLong()
    }

    private suspend fun getPreviousSupportedMediaItemId(
        timestamp: Long,
        threadId: String,
    ): Long? {
        return bsmRepository.getPreviousMediaItemId(
            initialTimestamp = timestamp,
            threadId = threadId,
            mediaTypesToSearch = ConversationMediaTypes.types
        )?.toLong()
    }

    override fun getRefreshKey(state: PagingState<MediaViewerRefreshKey, MediaViewerItem>): MediaViewerRefreshKey? {
        // Without an anchor, position 0 is used, and the nearest loaded item supplies the id.
        val anchorPosition = state.anchorPosition ?: 0
        val anchorItem = state.closestItemToPosition(anchorPosition)
        return anchorItem?.let { MediaViewerRefreshKey(conversationItemId = it.id) }
    }
}
