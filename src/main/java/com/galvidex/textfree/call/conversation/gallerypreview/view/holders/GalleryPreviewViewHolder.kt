/*
 * Common base for gallery preview rows, so the adapter can bind any row through a single bind
 * call.
 */
package com.galvidex.textfree.call.conversation.gallerypreview.view.holders

import android.view.View
import app.gallery2.InAppGalleryPreviewUiModel as GalleryPreviewUiModel
import app.recycler.ClickableAdapter

abstract class GalleryPreviewViewHolder(itemView: View) : ClickableAdapter.ClickableViewHolder(itemView) {
    abstract fun bind(model: GalleryPreviewUiModel)
}
