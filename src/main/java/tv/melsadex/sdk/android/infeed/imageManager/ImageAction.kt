/*
 * Download callback that shows the fetched bitmap in the target ImageView and applies the chosen
 * scale type.
 */
package tv.melsadex.sdk.android.infeed.imageManager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import tv.melsadex.sdk.android.engine.ui.player.vpaidPlayer.utils.ImageDownloader

class ImageAction(
        private val context: Context,
        private val target: ImageView,
        private val scaleType: ImageView.ScaleType
) : ImageDownloader.ImageDownloaderCallback {

    override fun onImageLoaded(bitmap: Bitmap?) {
        // A null bitmap still creates a drawable.
        target.setImageDrawable(BitmapDrawable(context.resources, bitmap))
        // The scale type is set only after the image arrives.
        target.scaleType = scaleType
    }

    /**
     * Errors are ignored, so the target keeps its previous content.
     */
    override fun onError(e: Exception?) {}
}
