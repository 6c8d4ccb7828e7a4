/*
 * Loads a URL as a GIF through Glide and writes the decoded drawable to a file, suspending the
 * caller until the load succeeds or fails. saveGif turns Glide's callback target into a coroutine
 * result: the inner target resumes with the value from GifDrawableSaver on success, or with null
 * on failure. The target is kept so the request can be cleared on the main looper once the
 * coroutine ends by any route.
 */
package com.galvidex.base.media

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.CustomTarget
import android.graphics.drawable.Drawable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import javax.inject.Inject

class CachedGifSaver @Inject constructor(
    private val application: Application,
    private val gifDrawableSaver: GifDrawableSaver
) {

    suspend fun saveGif(mediaUrl: String, filePathToBeSaved: String): String? {
        val requestManager = Glide.with(application)
        // It is declared outside the suspend block so the finally clause can still reach it after
        // a cancellation.
        var target: GifResourceTarget? = null
        return try {
            suspendCancellableCoroutine { continuation ->
                target = requestManager
                    .asGif()
                    .load(mediaUrl)
                    .into(GifResourceTarget(continuation, filePathToBeSaved))
            }
        } finally {
            // The target is null only if into() never returned. Clearing is posted to the main
            // looper, so it runs there whatever thread the coroutine finishes on.
            target?.let { loadedTarget ->
                Handler(Looper.getMainLooper()).post { requestManager.clear(loadedTarget) }
            }
        }
    }

    private inner class GifResourceTarget(
        private val continuation: CancellableContinuation<String?>,
        private val filePathToBeSaved: String
    ) : CustomTarget<GifDrawable?>() {
        override fun onLoadCleared(placeholder: Drawable?) {
            // Do nothing.
        }

        override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable?>?) {
            // TODO - use some other Dispatcher if needed.
            CoroutineScope(continuation.context).launch {
                // Saving runs in a new scope on the caller's coroutine context, and the saver's
                // return value becomes saveGif's result.
                continuation.resume(gifDrawableSaver.saveGifToFile(resource, filePathToBeSaved))
            }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            // This skips resuming a continuation that was already cancelled or completed.
            if (continuation.isActive) {
                continuation.resume(null)
            }
        }
    }
}
