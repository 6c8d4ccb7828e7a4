/*
 * Applies a given typeface to spanned text while keeping the bold or italic the paint already
 * asked for. When the new typeface lacks one of those styles, it is faked on the paint. Drawing
 * and measuring both go through the same helper, so text width matches what is drawn.
 */
package com.galvidex.base.ui.utils

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

@SuppressLint("ParcelCreator")
class CustomTypefaceSpan(newType: Typeface?) : TypefaceSpan(null as String?) {

    /**
     * Null makes the span change nothing, because both overrides skip the helper.
     */
    private val typeface: Typeface? = newType

    private fun applyTypefaceStyle(paint: Paint, typeface: Typeface) {
        val style: Int = paint.typeface?.style ?: 0
        // Styles requested by the paint that the new typeface does not provide are simulated
        val fake: Int = style and typeface.style.inv()

        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }

        if (fake and Typeface.ITALIC != 0) {
            // A negative horizontal skew slants the glyphs to the right, which stands in for
            // italic.
            paint.textSkewX = -0.25f
        }

        paint.typeface = typeface
    }

    override fun updateDrawState(ds: TextPaint) {
        this.typeface?.let { applyTypefaceStyle(ds, it) }
    }

    override fun updateMeasureState(paint: TextPaint) {
        this.typeface?.let { applyTypefaceStyle(paint, it) }
    }
}
