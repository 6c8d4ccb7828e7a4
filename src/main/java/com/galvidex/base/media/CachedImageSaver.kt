/*
 * Loads a URL as a bitmap through Glide and saves it as a PNG, suspending the caller until it has
 * a path or null. saveImage starts the request and registers cleanup. The inner target writes the
 * file on success and resumes with null on failure. The request is cleared only when the coroutine
 * is cancelled.
 */
package com.galvidex.base.media

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galvidex.base.media.helpers.BitmapUtils
import javax.inject.Inject
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class CachedImageSaver @Inject constructor(
    private val application: Application,
    private val bitmapUtils: BitmapUtils
) {

    suspend fun saveImage(mediaUrl: String, filePathToBeSaved: String): String? {
        return suspendCancellableCoroutine { continuation ->
            val target = ImageResourceTarget(continuation, filePathToBeSaved)
            Glide.with(application)
                .asBitmap()
                .load(mediaUrl)
                .into(target)
            // If the caller cancels, the pending Glide request for this target is cleared so the
            // load is stopped.
            continuation.invokeOnCancellation { Glide.with(application).clear(target) }
        }
    }

    private inner class ImageResourceTarget(
        private val continuation: CancellableContinuation<String?>,
        private val filePathToBeSaved: String
    ) : CustomTarget<Bitmap>() {
        override fun onLoadCleared(placeholder: Drawable?) {
            // Do nothing.
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
            // TODO - use some other Dispatcher if needed.
            CoroutineScope(continuation.context).launch {
                // Quality 100 is passed with PNG, a lossless format for which Android ignores the
                // quality value.
                val mediaPath = bitmapUtils.saveBitmap(resource, filePathToBeSaved, Bitmap.CompressFormat.PNG, 100)
                // The coroutine may have been cancelled while the file was being written, so the
                // path is dropped instead of resumed in that case.
                if (continuation.isActive) {
                    continuation.resume(mediaPath)
                }
            }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            if (continuation.isActive) {
                continuation.resume(null)
            }
        }
    }
}
