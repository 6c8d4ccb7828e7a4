/*
 * Keeps link previews in memory for as long as this singleton lives, in two maps: single previews
 * keyed by URL and finished preview lists keyed by conversation item id. Nothing is ever removed.
 * Reads return at once, while URL inserts switch to the IO dispatcher first.
 */
package com.galvidex.common.conversation.domain

import com.galvidex.common.communication.MessagingCoroutineDispatcherProvider
import java.util.Collections
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext
import linkpreview.LinkPreviewModel

/**
 * This class provides quick access to previously fetched
 * link previews in the current session
 */
@Singleton
class PreviewLinkSessionCache @Inject constructor(
    private val coroutineDispatcherProvider: MessagingCoroutineDispatcherProvider
) {

    /**
     * Wrapped in a synchronized map because several coroutines may read or write URL entries in
     * parallel.
     */
    private val previewsByUrl: MutableMap<String, LinkPreviewModel> =
        Collections.synchronizedMap(LinkedHashMap<String, LinkPreviewModel>())
    private val previewsByItemId = LinkedHashMap<Long, List<LinkPreviewModel>>()

    fun cachePreviews(itemId: Long, previews: List<LinkPreviewModel>) {
        // A later call for the same id replaces the earlier list, and an empty list is stored as a
        // hit rather than a miss.
        previewsByItemId[itemId] = previews
    }

    suspend fun addUrlPreviewToCache(url: String, openGraphPreviewData: LinkPreviewModel) {
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            previewsByUrl[url] = openGraphPreviewData
        }
    }

    fun getPreviewsForItem(itemId: Long): List<LinkPreviewModel>? {
        return previewsByItemId[itemId]
    }

    fun getUrlPreview(url: String): Result<LinkPreviewModel> {
        // A miss comes back as a failure holding NoSuchElementException, not as null.
        return previewsByUrl[url]?.let { Result.success(it) }
            ?: Result.failure(NoSuchElementException())
    }
}
