/*
 * Binds one gallery preview model to an image cell. It sets the overlay, the selected-position
 * number and the video marker from the model's flags, then loads the picture with a spinner
 * showing until loading ends. A click reaches the shared callback only when the model is
 * selectable.
 */
package com.galvidex.textfree.call.conversation.gallerypreview.view.holders

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.gallery2.InAppGalleryPreviewUiModel as GalleryPreviewUiModel
import app.resources.Drawables
import app.resources.ResourceIds
import com.bumptech.glide.request.RequestOptions
import com.galvidex.textfree.call.util.extensions.android.loadImage
import com.galvidex.utilities.ScreenUtils
import com.galvidex.utilities.validation.stripPrefix

class ImagePreviewViewHolder(itemView: View,
                             private val screenUtils: ScreenUtils,
                             private val onItemClicked: (GalleryPreviewUiModel) -> Unit
) : GalleryPreviewViewHolder(itemView) {

    private val imageView: AppCompatImageView = itemView.findViewById(ResourceIds.iv_picture)
    private val progressBar: ProgressBar = itemView.findViewById(ResourceIds.pb_loading_picture)
    private val videoMarker: AppCompatImageView = itemView.findViewById(ResourceIds.video_message_marker)
    private val overlayView: View = itemView.findViewById(ResourceIds.media_overlay)
    private val positionText: TextView = itemView.findViewById(ResourceIds.tv_selected_position)

    private fun handleClick(model: GalleryPreviewUiModel, v: View) {
        onItemClicked(model)
    }

    private fun loadImage(url: String?) {
        // The picture is centre-cropped and requested at a fixed size of 100 dp per side,
        // converted to pixels by ScreenUtils.
        val requestOptions = RequestOptions().centerCrop().override(screenUtils.dipToPx(100), screenUtils.dipToPx(100))
        imageView.loadImage(
            url,
            Drawables.ic_media_error,
            requestOptions,
            { progressBar.visibility = View.GONE },
            { progressBar.visibility = View.GONE })
    }

    override fun bind(model: GalleryPreviewUiModel) {
        val path = model.path
        // INVISIBLE rather than GONE keeps each view's space, so the cell layout stays the same
        // across models.
        overlayView.visibility = if (model.overlay.isVisible) View.VISIBLE else View.INVISIBLE
        overlayView.setBackgroundColor(ContextCompat.getColor(itemView.context, model.overlay.backgroundColor))
        positionText.visibility = if (model.isSelected) View.VISIBLE else View.INVISIBLE
        // The number is written even when hidden, so it is already correct if the model is later
        // shown as selected.
        positionText.text = model.selectedPosition.toString()
        val url = path?.stripPrefix("file://")
        videoMarker.visibility = if (model.isUnselectedVideo) View.VISIBLE else View.INVISIBLE

        if (model.isSelectable) {
            itemView.setOnClickListener { v -> handleClick(model, v) }
        } else {
            itemView.isClickable = false
        }

        // A recycled holder may have hidden the spinner for an earlier item, so it is shown again
        // before every load.
        progressBar.visibility = View.VISIBLE
        loadImage(url)
    }
}
