/*
 * Decides whether a bitmap is mostly transparent by sampling one pixel five pixels in from each
 * corner.
 */
package com.galvidex.textfree.call.util.extensions.android

import android.graphics.Bitmap
import android.graphics.Color
import config.BuildConfig
import debug.Preconditions

/**
 * Measure the pixels near the four corners and allows max 1 visible one.
 */
fun Bitmap.isMostlyTransparent(): Boolean {
    Preconditions.assertTrue(BuildConfig.DEBUG && width > 0 && height > 0, "Wrong bitmap to measure")

    val w = width
    val h = height

    // Sampling at w - 5 needs w > 5; a 100x80 bitmap is sampled at (5,5), (95,5), (5,75) and
    // (95,75).
    if (w > 5 && h > 5) {
        val c1 = getPixel(5, 5)
        val c2 = getPixel(w - 5, 5)
        val c3 = getPixel(5, h - 5)
        val c4 = getPixel(w - 5, h - 5)

        var visibleCornersCount = 0

        // Only alpha exactly 0 counts, so translucent pixels count as opaque; three or four such
        // corners give true.
        if (Color.alpha(c1) == 0) ++visibleCornersCount
        if (Color.alpha(c2) == 0) ++visibleCornersCount
        if (Color.alpha(c3) == 0) ++visibleCornersCount
        if (Color.alpha(c4) == 0) ++visibleCornersCount

        return visibleCornersCount >= 3
    }

    // Bitmaps five pixels or smaller on either side always give false.
    return false
}
