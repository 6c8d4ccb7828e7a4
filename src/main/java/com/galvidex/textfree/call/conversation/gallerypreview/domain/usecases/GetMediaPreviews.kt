/*
 * Reads media preview rows from the cursor returned by GalleryPreviewUtils on the injected
 * dispatcher and turns each row, in cursor order, into a MediaPreviewItem.
 */
package com.galvidex.textfree.call.conversation.gallerypreview.domain.usecases

import com.galvidex.textfree.call.db.textfree.util.GalleryPreviewUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import preview.MediaPreviewItem
import qualifier.ConnectionQualifier
import javax.inject.Inject

class GetMediaPreviews @Inject constructor(
    private val galleryPreviewUtils: GalleryPreviewUtils,
    @param:ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) {
    suspend fun loadMediaPreviews(): List<MediaPreviewItem> {
        return withContext(ioDispatcher) {
            val previews = ArrayList<MediaPreviewItem>()
            galleryPreviewUtils.getPreviewCursor().use { previewCursor ->
                while (previewCursor.moveToNext()) {
                    // Column 0 is read as the item id and column 1 as its string value; use closes
                    // the cursor even if a read throws.
                    previews.add(MediaPreviewItem(previewCursor.getInt(0), previewCursor.getString(1)))
                }
            }
            previews
        }
    }
}
