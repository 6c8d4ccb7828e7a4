/*
 * Styles a text view as an outlined button. A single GradientDrawable is its background, and
 * setColor sets both that drawable's stroke and the text color. The init block centres the text,
 * makes the view clickable and focusable, sets the padding and background, then reads the styled
 * attributes. edge is declared above init, so it exists before init uses it.
 */
package com.galvidex.textfree.call.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import app.resources.Styleables

/**
 * A button drawn as its text inside a rounded outline, both in one color (the buttonColor
 * attribute or [setColor]). The buttonText attribute gives the text.
 */
open class ColoredEdgeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val edge = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        // 4 dp converted to pixels: at density 3 the corner radius is 12 px.
        cornerRadius = EDGE_CORNER_DP * resources.displayMetrics.density
    }

    init {
        gravity = Gravity.CENTER
        isClickable = true
        isFocusable = true
        background = edge
        val padding = (EDGE_PADDING_DP * resources.displayMetrics.density).toInt()
        // Vertical padding is half the horizontal: at density 2 that is 32 px on the left and
        // right and 16 px at the top and bottom.
        setPadding(padding, padding / 2, padding, padding / 2)
        context.theme.obtainStyledAttributes(attrs, Styleables.ColoredEdgeButton, defStyleAttr, 0).also { attr ->
            try {
                attr.getString(Styleables.ColoredEdgeButton_buttonText)?.let { text = it }
                // Without a buttonColor attribute the button is drawn in black.
                setColor(attr.getColor(Styleables.ColoredEdgeButton_buttonColor, Color.BLACK))
            } finally {
                // Recycling in finally releases the TypedArray even if reading an attribute
                // throws.
                attr.recycle()
            }
        }
    }

    /** Paints the outline and the text in [color]. */
    fun setColor(color: Int) {
        // The stroke is at least 1 px wide, so at density 0.75, where 1 dp truncates to 0, the
        // outline still shows.
        edge.setStroke((EDGE_WIDTH_DP * resources.displayMetrics.density).toInt().coerceAtLeast(1), color)
        setTextColor(color)
    }

    private companion object {
        const val EDGE_WIDTH_DP = 1f
        const val EDGE_CORNER_DP = 4f
        const val EDGE_PADDING_DP = 16f
    }
}
