package image.transform

import android.graphics.Bitmap

/** The bitmap's config, or ARGB_8888 where it has none (hardware or unknown configs). */
internal val Bitmap.safeConfig: Bitmap.Config
    get() = config ?: Bitmap.Config.ARGB_8888
