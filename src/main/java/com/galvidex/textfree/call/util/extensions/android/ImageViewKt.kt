@file:JvmName("ImageViewKt")

package com.galvidex.textfree.call.util.extensions.android

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import app.ui.ext.isContextAlive
import com.bumptech.glide.load.DataSource

/**
 * Loads [imageUrl] into this [ImageView] without a preloaded drawable.
 */
fun ImageView.loadImageWithListeners(
    imageUrl: String?,
    placeHolder: Int,
    requestOptions: RequestOptions,
    onSuccess: ((resource: Drawable) -> Unit)?,
    onError: ((Exception?) -> Unit)?
) {
    loadImage(imageUrl, placeHolder, requestOptions, onSuccess, onError)
}

/**
 * Helper method to load an image from an url into [ImageView].
 *
 * @param imageUrl String to represent the url.
 * @param placeHolder The placeholder drawable.
 * @param requestOptions Extra options when loading into the ImageView.
 * @param preloadedBitmap Preloaded bitmap loaded before the method was called.
 * @param onError Error listener - of the given drawable to load fails.
 * @param onSuccess Success listener - notifies that resource has been loaded.
 */
@JvmOverloads
fun ImageView.loadImage(
    imageUrl: String?,
    placeHolder: Int = -1,
    requestOptions: RequestOptions = RequestOptions(),
    onSuccess: ((resource: Drawable) -> Unit)? = null,
    onError: ((Exception?) -> Unit)? = null,
    preloadedBitmap: Drawable? = null
) {
    // When isContextAlive is false, nothing is loaded and neither callback runs.
    if (context.isContextAlive()) {
        Glide.with(this)
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(placeHolder)
            .placeholder(preloadedBitmap)
            .apply(requestOptions)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide continue its default failure handling after the
                    // callback. The exception may be null.
                    onError?.invoke(e)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide still set the resource on this view after the
                    // callback.
                    onSuccess?.invoke(resource)
                    return false
                }
            })
            .into(this)
    }
}
