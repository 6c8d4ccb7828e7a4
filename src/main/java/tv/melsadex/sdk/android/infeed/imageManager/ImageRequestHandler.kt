/*
 * A single image request: it holds the loader and the Uri, lets the caller set the scale type, and
 * starts the download in into().
 */
package tv.melsadex.sdk.android.infeed.imageManager

import android.net.Uri
import android.widget.ImageView
import tv.melsadex.sdk.android.engine.ui.player.vpaidPlayer.utils.ImageDownloader
import tv.melsadex.sdk.android.infeed.checkMainThread

class ImageRequestHandler(private val imageLoader: ImageLoader, private val uri: Uri) {

    /**
     * Defaults to CENTER_CROP unless setScaleType is called before into().
     */
    private var scaleType = ImageView.ScaleType.CENTER_CROP

    fun setScaleType(value: ImageView.ScaleType): ImageRequestHandler = apply { scaleType = value }

    fun into(target: ImageView) {
        checkMainThread()
        // The scale type is captured at this call, so later changes do not affect this download.
        ImageDownloader().downloadImage(uri.toString(), ImageAction(imageLoader.context, target, scaleType))
    }

}
