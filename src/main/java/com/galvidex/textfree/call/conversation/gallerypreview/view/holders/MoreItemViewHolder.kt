/*
 * Row for the "more" entry. Binding only attaches a click listener that passes the bound model to
 * the shared callback, and no content is drawn.
 */
package com.galvidex.textfree.call.conversation.gallerypreview.view.holders

import android.view.View
import app.gallery2.InAppGalleryPreviewUiModel as GalleryPreviewUiModel

class MoreItemViewHolder(itemView: View, private val onItemClicked: (GalleryPreviewUiModel) -> Unit) :
    GalleryPreviewViewHolder(itemView) {

    private fun handleClick(model: GalleryPreviewUiModel, v: View) {
        onItemClicked(model)
    }

    override fun bind(model: GalleryPreviewUiModel) {
        itemView.setOnClickListener { v -> handleClick(model, v) }
    }
}
