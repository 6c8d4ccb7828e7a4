/*
 * Supplies the rows of a RecyclerView that shows attached media. Items flagged isPdf get a
 * Compose-hosted row with the file name and a close action. Every other item gets an inflated
 * image row whose thumbnail loads behind a spinner owned by that row. getItemViewType turns isPdf
 * into a number, and onCreateViewHolder maps that number back to a holder. Image rows hide their
 * controls until loading ends, then showMedia reveals them and calls onMediaLoadFinished, whether
 * the load succeeded or failed.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import app.compose.AttachedMedia
import app.resources.DimenRes
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources2.ResDrawable
import app.ui.ext.resolveColorWithTheme
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.textfree.call.conversation.contentcreation.view.composables.PdfAttachmentItem
import com.galvidex.textfree.call.util.extensions.android.loadImage
import com.galvidex.base.util.SdkChecker

internal class AttachedMediaAdapter(
    private val application: Application,
    private val sdkChecker: SdkChecker,
    private val onRemoveButtonClicked: (path: String, position: Int) -> Unit,
    private val onMediaLoadFinished: () -> Unit,
) : RecyclerView.Adapter<AttachedMediaAdapter.AttachedMediaViewHolder>() {

    companion object {}

    /**
     * This is the only data source: getItemCount, getItemViewType and onBindViewHolder all index
     * it, so it should change only through updateMedia, which also notifies the adapter.
     */
    private val mediaItems: MutableList<AttachedMedia> = ArrayList()

    /**
     * Builds a themed spinner with a 1dp stroke and a 5dp radius, used while a thumbnail loads.
     */
    private fun createProgressDrawable(): CircularProgressDrawable {
        return CircularProgressDrawable(application).apply {
            strokeWidth = application.resources.getDimension(DimenRes.dimen_1dp)
            centerRadius = application.resources.getDimension(DimenRes.dimen_5dp)

            // BlendModeColorFilter and BlendMode exist only from Android Q, so older releases take
            // the PorterDuff overload, which gives the same SRC_ATOP tint.
            if (sdkChecker.isAtLeastAndroidQ()) {
                setColorFilter(
                    BlendModeColorFilter(
                        application.applicationContext.resolveColorWithTheme(androidx.appcompat.R.attr.colorPrimary),
                        BlendMode.SRC_ATOP
                    )
                )
            } else {
                setColorFilter(
                    application.applicationContext.resolveColorWithTheme(androidx.appcompat.R.attr.colorPrimary),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
            // Starting the spinner here means it animates as soon as it is drawn; without start()
            // it would show a still arc.
            start()
        }
    }

    /** Hides the loading progress drawable and shows video or/and close icon after media has been loaded. */
    private fun showMedia(
        holder: MediaViewHolder,
        isVideo: Boolean,
    ) {
        // Only video items show the indicator, while the remove button is shown for every image
        // row.
        holder.videoIndicator.visibility = if (isVideo) View.VISIBLE else View.GONE
        holder.removeButton.visibility = View.VISIBLE

        // Runs once for each load of a bound image row, failures included, and never for PDF rows.
        onMediaLoadFinished()
    }

    override fun getItemCount(): Int = mediaItems.size

    override fun getItemViewType(position: Int): Int {
        val item = mediaItems[position]
        // 1 marks a PDF and 0 an image; onCreateViewHolder treats any value other than 0 as a PDF
        // row.
        return if (item.isPdf) 1 else 0
    }

    /**
     * The close lambda keeps the bind-time position and reads the path from mediaItems only when
     * clicked.
     */
    override fun onBindViewHolder(viewHolder: AttachedMediaViewHolder, position: Int) = viewHolder.bind(
        mediaItem = mediaItems[position],
        onClose = {
            onRemoveButtonClicked(mediaItems[position].path, position)
        },
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachedMediaViewHolder {
        val context: Context = parent.context

        return if (viewType == 0) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            val itemView = LayoutInflater.from(context).inflate(Layouts.item_attached_media, parent, false)

            MediaViewHolder(itemView)
        } else {
            val itemView = ComposeView(context)
            PDFViewHolder(itemView)
        }
    }

    /**
     * Replacing the whole list and calling notifyDataSetChanged rebinds every row, so the
     * positions captured in the close lambdas match the new list.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateMedia(list: List<AttachedMedia>) {
        mediaItems.clear()
        mediaItems.addAll(list)
        notifyDataSetChanged()
    }

    abstract class AttachedMediaViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {
        abstract fun bind(
            mediaItem: AttachedMedia,
            onClose: () -> Unit,
        )
    }

    /**
     * This holder is inner because it uses the adapter's showMedia and createProgressDrawable.
     */
    private inner class MediaViewHolder(listItemView: View) : AttachedMediaViewHolder(listItemView) {

        /**
         * The views are looked up once per holder and then reused each time the row is recycled.
         */
        private val thumbnail: AppCompatImageView = itemView.findViewById(ResourceIds.iv_media)
        val removeButton: AppCompatImageView = itemView.findViewById(ResourceIds.iv_remove)
        val videoIndicator: AppCompatImageView = itemView.findViewById(ResourceIds.iv_video_indicator)

        // Each row has its own spinner, so its redraw callback stays with this row's thumbnail.
        private val progressDrawable = createProgressDrawable()

        override fun bind(
            mediaItem: AttachedMedia,
            onClose: () -> Unit,
        ) {
            // temporarily hide these until image is loaded
            videoIndicator.visibility = View.GONE
            removeButton.visibility = View.GONE

            // Both callbacks go to showMedia, so the controls come back even when the
            // expired-media drawable ends up showing.
            thumbnail.loadImage(
                mediaItem.path,
                ResDrawable.grph_media_expired,
                onSuccess = {
                    showMedia(this, mediaItem.isVideo)
                },
                onError = {
                    // media controls are shown whether loading succeeded or failed
                    showMedia(this, mediaItem.isVideo)
                },
                preloadedBitmap = progressDrawable,
            )

            // The listener is set again on each bind, so a recycled row calls the onClose of its
            // current item.
            removeButton.setOnClickListener {
                onClose()
            }
        }
    }

    /**
     * This holder is not inner because it uses no adapter state.
     */
    private class PDFViewHolder(
        private val composeView: ComposeView,
    ) : AttachedMediaViewHolder(composeView) {
        override fun bind(
            mediaItem: AttachedMedia,
            onClose: () -> Unit,
        ) {
            // setContent replaces any earlier composition, so a recycled ComposeView shows the
            // newly bound file.
            composeView.setContent {
                BaseTheme {
                    PdfAttachmentItem(
                        fileName = mediaItem.fileName,
                        onClose = onClose,
                    )
                }
            }
        }
    }
}
