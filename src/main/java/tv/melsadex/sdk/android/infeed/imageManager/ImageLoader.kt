/*
 * Entry point for image loads, built via Builder. load() returns a request handler, which is
 * configured and then sent with into().
 */
package tv.melsadex.sdk.android.infeed.imageManager

import android.content.Context
import android.net.Uri

class ImageLoader private constructor(builder: Builder) {

    val context: Context = builder.context
    private val listener: Listener? = builder.listener

    fun load(uri: Uri): ImageRequestHandler = ImageRequestHandler(this, uri)

    /**
     * The path is parsed as a Uri, then handled like the Uri overload.
     */
    fun load(path: String): ImageRequestHandler = load(Uri.parse(path))

    interface Listener

    class Builder(context: Context) {

        /**
         * Only the application context is kept, so no Activity reference is held.
         */
        val context: Context = context.applicationContext
        var listener: Listener? = null
            private set

        fun setListener(listener: Listener): Builder = apply { this.listener = listener }

        fun build() = ImageLoader(this)
    }

}
