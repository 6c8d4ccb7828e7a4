/*
 * Helpers for binding native ad assets to views and checking the main thread. Each bind helper
 * first registers the view with the ad, then fills in the asset's content.
 */
@file:JvmName("UtilsKt")

package tv.melsadex.sdk.android.infeed

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import tv.melsadex.sdk.android.infeed.core.model.NativeAsset
import tv.melsadex.sdk.android.infeed.imageManager.ImageLoader
import tv.melsadex.sdk.android.infeed.template.MediaView

/**
 * Throws IllegalStateException when called off the main thread.
 */
internal fun checkMainThread() {
    check(isOnMainThread()) {
        "Method call should happen from the main thread."
    }
}

/**
 * Compares thread identity against the main looper's thread.
 */
internal fun isOnMainThread() = Looper.getMainLooper().thread === Thread.currentThread()


/**
 * A null asset leaves the view unregistered.
 */
internal fun View.bindView(asset: NativeAsset?, nativeAd: NativeAd) {
    asset?.apply {
        nativeAd.registerAssetView(this@bindView, this)
    }
}

/**
 * Loading runs through ImageLoader, and into() requires the main thread.
 */
internal fun ImageView.bindImage(asset: NativeAsset?, nativeAd: NativeAd) {
    bindView(asset, nativeAd)
    asset?.url?.let {
        // An empty URL registers the view but loads no image.
        if (it.isNotEmpty()) {
            val imageLoader = ImageLoader.Builder(context).build()
            imageLoader.load(it)
                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                    .into(this)
        }
    }
}

internal fun TextView.bindText(asset: NativeAsset?, nativeAd: NativeAd) {
    bindView(asset, nativeAd)
    // A null asset clears the text.
    text = asset?.text
}

internal fun MediaView.bindMedia(asset: NativeAsset?, nativeAd: NativeAd) {
    bindView(asset, nativeAd)
    // The URL is passed to Uri.parse without validation.
    asset?.url?.let { setMediaUri(Uri.parse(it)) }
}

// Returns true if the point hits a child view; nested groups (except MediaView) are searched recursively.
internal fun ViewGroup.hitTest(x: Float, y: Float): Boolean {
    for (i in 0 until childCount) {
        val view = getChildAt(i)
        if (x >= view.x && x <= view.x + view.width &&
            y >= view.y && y <= view.y + view.height) {
            if (view is ViewGroup && view !is MediaView) {
                // The point is shifted into the child's coordinates. For example, x=50 with the
                // child at x=40 tests 10. If no inner child is hit, the loop goes on to later
                // siblings.
                if (!view.hitTest(x - view.x, y - view.y)) continue
            }
            return true
        }
    }
    return false
}
