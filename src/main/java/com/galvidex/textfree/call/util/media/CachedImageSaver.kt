/*
 * Downloads a URL through Glide as a Bitmap and saves it as a PNG at the given path, suspending
 * the caller until that finishes. ImageLoadTarget resumes the waiting continuation with null on a
 * load failure, or with BitmapUtils' result once the save ends. Cancelling the caller's coroutine
 * clears the Glide request.
 */
package com.galvidex.textfree.call.util.media

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galvidex.textfree.call.util.helpers.BitmapUtils
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class CachedImageSaver @Inject constructor(
    private val application: Application,
    private val bitmapUtils: BitmapUtils
) {

    suspend fun saveImage(url: String, filePathToBeSaved: String): String? {
        return suspendCancellableCoroutine { cont ->
            val target = ImageLoadTarget(cont, this, filePathToBeSaved)
            Glide.with(application)
                .asBitmap()
                .load(url)
                .into(target)
            // This is registered after into(), so a cancelled caller stops the pending load. A
            // callback that comes later is ignored through the isActive checks in the target.
            cont.invokeOnCancellation { Glide.with(application).clear(target) }
        }
    }

    class ImageLoadTarget(
        private val continuation: CancellableContinuation<String?>,
        private val saver: CachedImageSaver,
        private val filePathToBeSaved: String
    ) : CustomTarget<Bitmap>() {

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            // This resumes with null only while the caller is still waiting.
            if (continuation.isActive) continuation.resume(null)
        }

        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            // Saving runs in a coroutine on the waiting caller's context
            CoroutineScope(continuation.context).launch {
                // Android ignores the quality value for PNG, which is lossless, so 100 only fills
                // the parameter.
                val result = saver.bitmapUtils.saveBitmap(
                    resource,
                    filePathToBeSaved,
                    Bitmap.CompressFormat.PNG,
                    100
                )
                // The caller may have been cancelled during the save, and in that case the result
                // is dropped.
                if (continuation.isActive) continuation.resume(result)
            }
        }

        override fun onLoadCleared(placeholder: Drawable?) {}
    }
}
