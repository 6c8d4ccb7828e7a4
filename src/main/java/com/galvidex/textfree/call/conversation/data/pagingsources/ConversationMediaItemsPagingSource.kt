/*
 * Loads pages of image, GIF and video items from one conversation thread, keyed by a timestamp and
 * a direction. load takes the thread and timestamp from the key or from an anchor item, queries
 * the repository for media on that side of the timestamp, orders the page newest first, and builds
 * the neighbouring keys from the page's first and last timestamps. getRefreshKey restarts paging
 * from the item nearest the anchor, setting only its id, so the next load looks that item up.
 */
package com.galvidex.textfree.call.conversation.data.pagingsources

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.conversation2.CommunicationItem
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.textfree.call.conversation.data.repository.LocalCommunicationItemsRepository
import com.galvidex.textfree.call.conversation.mediaviewer.domain.toMediaViewerItem
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerItem
import kotlinx.coroutines.withContext
import javax.inject.Inject

// A conversation-scoped paging source for media items.
// It maps CommunicationItem → MediaViewerItem to enable media/video browsing
// within a thread.
class ConversationMediaItemsPagingSource @Inject constructor(
    private val communicationItemsRepository: LocalCommunicationItemsRepository,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
) : PagingSource<MediaViewerRefreshKey, MediaViewerItem>() {

    override suspend fun load(params: LoadParams<MediaViewerRefreshKey>): LoadResult<MediaViewerRefreshKey, MediaViewerItem> =
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            // A null key gives an empty page with no previous or next key.
            val refreshKey = params.key
                ?: return@withContext LoadResult.Page(emptyList(), null, null)

            // Use the key's thread and timestamp; otherwise look them up from the anchor item
            val (threadId, timestamp) = if (refreshKey.threadId != null && refreshKey.timestamp != null) {
                refreshKey.threadId to refreshKey.timestamp
            } else {
                // A missing id or item falls back to thread 0 and timestamp 0; otherwise the
                // anchor's timestamp is raised by one before the query.
                val item = communicationItemsRepository.getItemById(refreshKey.conversationItemId ?: 0L)
                (item?.threadId ?: 0L) to (if (item != null) item.timestamp + 1L else 0L)
            }

            val items: List<CommunicationItem> = communicationItemsRepository.getMediaItemsByTimestamp(
                timestamp = timestamp,
                threadId = threadId,
                mediaTypesToSearch = ConversationMediaTypes.types,
                count = params.loadSize,
                isDescending = refreshKey.isDescending
            ).let {
                // Ascending results are re-sorted so every page is newest first, e.g. timestamps
                // 10, 20, 30 become 30, 20, 10.
                if (!refreshKey.isDescending) it.sortedWith(DescendingTimestampComparator()) else it
            }

            // The resolved threadId is copied into the key so that the neighbouring keys carry a
            // thread and a timestamp and skip the anchor lookup.
            val (prevKey, nextKey) = computeAdjacentKeys(
                data = items,
                loadSize = params.loadSize,
                keyWithThread = refreshKey.copy(threadId = threadId)
            )

            LoadResult.Page(
                data = items.map { it.toMediaViewerItem() },
                prevKey = prevKey,
                nextKey = nextKey
            )
        }

    /**
     * Computes the previous and next keys for a loaded page.
     */
    private fun computeAdjacentKeys(
        data: List<CommunicationItem>,
        loadSize: Int,
        keyWithThread: MediaViewerRefreshKey
    ): Pair<MediaViewerRefreshKey?, MediaViewerRefreshKey?> {
        if (data.isEmpty()) {
            // Nothing loaded: only a key for the opposite direction
            return when (keyWithThread.isDescending) {
                true -> keyWithThread.copy(isDescending = false) to null
                false -> null to keyWithThread.copy(isDescending = true)
            }
        }

        // A next key exists only when a full page came back: with loadSize 20 and 20 items whose
        // last timestamp is 500, paging continues downward from 500; with 19 items there is no
        // next page.
        val nextKey =
            if (loadSize <= data.size) keyWithThread.copy(
                isDescending = true,
                timestamp = data.lastOrNull()?.timestamp ?: 0L
            )
            else null
        // The previous key is always set, searching upward from the page's newest timestamp.
        val prevKey = keyWithThread.copy(
            isDescending = false,
            timestamp = data.firstOrNull()?.timestamp ?: 0L
        )
        return prevKey to nextKey
    }

    override fun getRefreshKey(
        state: PagingState<MediaViewerRefreshKey, MediaViewerItem>
    ): MediaViewerRefreshKey? {
        val anchor = state.anchorPosition
        // When anchorPosition is null, the item nearest position 0 is used.
        return state.closestItemToPosition(anchor ?: 0)?.let { MediaViewerRefreshKey(conversationItemId = it.id) }
    }

    private class DescendingTimestampComparator : Comparator<CommunicationItem> {
        override fun compare(o1: CommunicationItem, o2: CommunicationItem): Int {
            // Swapping the arguments reverses natural order, so larger timestamps sort first.
            return o2.timestamp.compareTo(o1.timestamp)
        }
    }
}
