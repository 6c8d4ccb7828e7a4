package com.galvidex.textfree.call.linkpreview

import com.galvidex.base.util.OperationResult
import java.io.IOException
import javax.inject.Inject
import linkpreview.LinkPreviewModel

/**
 * Reads a link's Open Graph metadata (title, description, image, site name) from its page.
 */
class UrlGraphMetadataDownloader @Inject constructor(
    private val jsoupPreviewDownloader: JsoupPreviewDownloader
) {

    /**
     * Fails when the page could not be read. Blocks while the page downloads, so call it off the
     * main thread.
     */
    fun download(url: String): OperationResult<LinkPreviewModel> =
        try {
            val payload = jsoupPreviewDownloader.downloadPreview(url)
            OperationResult.Success(
                LinkPreviewModel(
                    url = payload.url ?: url,
                    title = payload.title.orEmpty(),
                    description = payload.description.orEmpty(),
                    imageUrl = payload.image.orEmpty(),
                    siteName = payload.site.orEmpty()
                )
            )
        } catch (e: IOException) {
            OperationResult.Failure(e.message.orEmpty())
        }

    /**
     * Same as [download].
     */
    fun downloadMetadata(url: String): OperationResult<LinkPreviewModel> = download(url)
}
