package com.galvidex.textfree.call.util.extensions.android

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import drawable.BitmapHolderDrawable

/**
 * Checks whether the bitmap behind this drawable, if any, is mostly transparent.
 */
fun Drawable?.isDrawableMostlyTransparent(): Boolean {
    // Only these two drawable types are inspected. Any other type, a null drawable or a null
    // bitmap gives false.
    val bitmap = when (this) {
        is BitmapDrawable -> this.bitmap

        is BitmapHolderDrawable -> this.bitmap
        else -> null
    }

    return bitmap?.isMostlyTransparent() ?: false
}
