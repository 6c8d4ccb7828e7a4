/*
 * Shows gallery preview models in a RecyclerView, using two row kinds: a "more" entry and an image
 * preview. Assigning items replaces the whole list and redraws it. getItemViewType picks a type
 * number, onCreateViewHolder turns that number into the matching holder, and onBindViewHolder
 * hands the model at that position to the holder's bind. Both holder kinds share the same click
 * callback.
 */
package com.galvidex.textfree.call.conversation.gallerypreview.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.gallery2.InAppGalleryPreviewUiModel as GalleryPreviewUiModel
import app.resources.Layouts
import com.galvidex.textfree.call.conversation.gallerypreview.view.holders.GalleryPreviewViewHolder
import com.galvidex.textfree.call.conversation.gallerypreview.view.holders.ImagePreviewViewHolder
import com.galvidex.textfree.call.conversation.gallerypreview.view.holders.MoreItemViewHolder
import com.galvidex.utilities.ScreenUtils

class GalleryPreviewAdapter(private val context: Context,
                            private val screenUtils: ScreenUtils,
                            private val onItemClicked: (GalleryPreviewUiModel) -> Unit) : RecyclerView.Adapter<GalleryPreviewViewHolder>() {

    var items: List<GalleryPreviewUiModel> = emptyList()
        set(value) {
            field = value
            // No diff is computed, so RecyclerView is told to rebind every row; without this it
            // would keep showing the old items.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * For example, ids [5, 7, -1] give types 0, 0, 1. An out-of-range position yields a null id
     * and therefore type 0.
     */
    override fun getItemViewType(position: Int): Int {
        // An item with id -1 stands for the "more" entry
        return when (getItem(position)?.id) {
            -1 -> 1
            else -> 0
        }
    }

    /**
     * getOrNull returns null rather than throwing when the position is outside the list.
     */
    fun getItem(position: Int) = items.getOrNull(position)

    override fun onBindViewHolder(holder: GalleryPreviewViewHolder, position: Int) {
        // Indexing throws on a bad position, but RecyclerView only binds positions below
        // getItemCount.
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryPreviewViewHolder {
        return when (viewType) {
            // Type 1 gets the "more" layout, and every other value falls through to the image
            // layout, which also needs ScreenUtils for sizing. Passing false for attachToRoot
            // leaves attaching the view to RecyclerView.
            1 -> MoreItemViewHolder(
                LayoutInflater.from(context).inflate(
                    Layouts.gallery_preview_more_item,
                    parent, false
                ), onItemClicked
            )
            else -> return ImagePreviewViewHolder(
                LayoutInflater.from(context).inflate(
                    Layouts.gallery_preview_item,
                    parent, false
                ), screenUtils, onItemClicked
            )
        }
    }
}
