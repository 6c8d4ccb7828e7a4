/*
 * Supplies Coil image loaders set up with crossfade, a shared placeholder, and decoders for
 * animated images, SVG and video frames. The placeholder is resolved once at construction and
 * reused by every loader. If the drawable resource is missing, the error is logged locally and to
 * the crash reporter, and a solid color from a theme attribute is used instead. Each get() call
 * builds a new ImageLoader rather than returning a cached one.
 */
package com.galvidex.base.media

import android.app.Application
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.content.res.ResourcesCompat
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import coil.decode.VideoFrameDecoder
import com.galvidex.base.util.CrashlyticsLogger
import javax.inject.Inject
import javax.inject.Provider
import logging.Logger2
import app.resources2.ResAttr
import app.resources2.ResDrawable
import app.ui.ext.resolveColor

class CoilImageLoaderProvider @Inject constructor(
    private val application: Application,
    crashlyticsLogger: CrashlyticsLogger
) : Provider<ImageLoader> {

    /**
     * This is computed eagerly in the constructor, so a missing resource is reported once per
     * provider instance rather than once per loader.
     */
    private val placeholder: Drawable? = try {
        ResourcesCompat.getDrawable(
            application.resources,
            ResDrawable.ic_placeholder,
            null
        ).also {
            Logger2.log("CoilImageLoaderProvider: Placeholder Found.")
        }
    } catch (e: Resources.NotFoundException) {
        Logger2.logError("CoilImageLoaderProvider: Placeholder NOT Found. Defaulting to color.")
        crashlyticsLogger.logThrowable(e, "CoilImageLoaderProvider: Placeholder NOT Found. Defaulting to color.")
        ColorDrawable(application.resolveColor(ResAttr.colorAction))
    }

    // TODO Coil - Updates
    //  - Memory Cache size if needed.
    //  - Disk cache enablement.
    override fun get(): ImageLoader =
        ImageLoader
            .Builder(application)
            .crossfade(true)
            .placeholder(placeholder)
            .components(
                ComponentRegistry
                    .Builder()
                    .apply {
                        // ImageDecoder-based GIF decoding needs API 28.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            // On API 28 and higher the platform ImageDecoder handles animated
                            // images; older devices fall back to Coil's own GIF decoder.
                            add(ImageDecoderDecoder.Factory())
                        } else {
                            add(GifDecoder.Factory())
                        }
                        add(SvgDecoder.Factory())
                        // This lets video URLs render a single frame as a still image.
                        add(VideoFrameDecoder.Factory())
                    }
                    .build()
            ).build()
}
