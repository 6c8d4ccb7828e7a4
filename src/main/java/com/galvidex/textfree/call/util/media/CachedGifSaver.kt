/*
 * Downloads a URL through Glide as an animated GIF and writes its bytes to a file, suspending the
 * caller until that finishes. GifLoadTarget turns Glide's callbacks into a resume of the waiting
 * continuation. On a load failure it resumes with null. Otherwise it resumes with
 * GifDrawableSaver's result, and the request is then cleared.
 */
package com.galvidex.textfree.call.util.media

import android.app.Application
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class CachedGifSaver @Inject constructor(
    private val application: Application,
    private val gifDrawableSaver: GifDrawableSaver
) {

    /**
     * Returns the saved path, or null if Glide couldn't load the URL or the save failed.
     */
    suspend fun saveGif(url: String, filePathToBeSaved: String): String? {
        val requestManager = Glide.with(application)
        var target: GifLoadTarget? = null
        return try {
            suspendCancellableCoroutine { cont ->
                target = requestManager
                    .asGif()
                    .load(url)
                    .into(GifLoadTarget(cont, this, filePathToBeSaved))
            }
        } finally {
            // This runs however the suspension ends, and target stays null if into() threw. The
            // clear is posted to the main looper, so it runs on the main thread whichever thread
            // the caller resumed on.
            target?.let { loadedTarget ->
                Handler(Looper.getMainLooper()).post { requestManager.clear(loadedTarget) }
            }
        }
    }

    class GifLoadTarget(
        private val continuation: CancellableContinuation<String?>,
        private val saver: CachedGifSaver,
        private val filePathToBeSaved: String
    ) : CustomTarget<GifDrawable>() {

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            // The isActive check stops a second resume of a continuation that has already been
            // cancelled or resumed.
            if (continuation.isActive) continuation.resume(null)
        }

        override fun onResourceReady(
            resource: GifDrawable,
            transition: Transition<in GifDrawable>?
        ) {
            // Saving runs in a coroutine on the waiting caller's context
            CoroutineScope(continuation.context).launch {
                val result = saver.gifDrawableSaver.saveGif(resource, filePathToBeSaved)
                continuation.resume(result)
            }
        }

        /**
         * There is nothing to release here, because the drawable is used only during the save.
         */
        override fun onLoadCleared(placeholder: Drawable?) {}
    }
}
