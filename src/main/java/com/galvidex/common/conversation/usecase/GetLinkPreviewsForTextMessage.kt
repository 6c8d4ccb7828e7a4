package com.galvidex.common.conversation.usecase

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.util.OperationResult
import com.galvidex.common.conversation.domain.PreviewLinkSessionCache
import com.galvidex.textfree.call.linkpreview.UrlGraphMetadataDownloader
import com.galvidex.textfree.call.util.helpers.LinkHelper
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import linkpreview.LinkPreviewModel

/**
 * Fetches and returns link previews for a text message
 */
class GetLinkPreviewsForTextMessage @Inject constructor(
    private val previewLinkSessionCache: PreviewLinkSessionCache,
    private val previewDownloader: UrlGraphMetadataDownloader,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val linkHelper: LinkHelper
) {

    /**
     * @param communicationItemId: The id of the communication item the previews belong to
     * @param text: The message text for which we're fetching the link preview
     */
    data class Param(
        val communicationItemId: Long,
        val text: CharSequence
    )

    /**
     * The whole lookup, including any downloads, runs on the IO dispatcher.
     */
    suspend operator fun invoke(param: Param): List<LinkPreviewModel> =
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            /**
             * A cached list is returned as it is, even when empty, so the URLs are not extracted
             * again.
             */
            previewLinkSessionCache.getPreviewsForItem(param.communicationItemId)?.let {
                // we have cached previews for the item
                return@withContext it
            }
            val urls = linkHelper.extractUrls(param.text)
            /**
             * Each URL is looked up in its own coroutine. awaitAll keeps the results in URL order.
             */
            urls.mapTo(ArrayList()) {
                async {
                    // If the download fails, this empty model stays and is dropped later by the
                    // blank-fields filter.
                    var linkPreviewModel = LinkPreviewModel()
                    // check in cache first
                    val cached = previewLinkSessionCache.getUrlPreview(it)
                    if (cached.isSuccess) {
                        linkPreviewModel = cached.getOrThrow()
                    }
                    // A failure here means a session-cache miss, and only then is the URL
                    // downloaded.
                    if (cached.exceptionOrNull() != null) {
                        // if not cached in the session cache, download
                        val operationResult = previewDownloader.download(it)
                        // Failed downloads are not cached per URL, so another item with the same
                        // URL tries the download again.
                        if (operationResult is OperationResult.Success) {
                            linkPreviewModel = operationResult.data
                            // cache for later reference
                            previewLinkSessionCache.addUrlPreviewToCache(it, linkPreviewModel)
                        }
                    }
                    linkPreviewModel
                }
            }.awaitAll()
                .filterNotNull()
                .filter { !(it.title.isBlank() && it.imageUrl.isBlank() && it.description.isBlank()) }
                .also {
                    // we cache the result so that we don't have to compute it again for the same item
                    previewLinkSessionCache.cachePreviews(param.communicationItemId, it)
                }
        }
}
