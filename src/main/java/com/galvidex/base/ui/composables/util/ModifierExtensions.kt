/*
 * Adds two Modifier extensions: one draws a bottom border line over the content, and one appends a
 * modifier chain only when a condition holds. The border reads the density from the composition to
 * turn its Dp width into pixels.
 */
package com.galvidex.base.ui.composables.util

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

fun Modifier.bottomBorder(
    strokeWidth: Dp,
    color: Color
) = composed {
    val density = LocalDensity.current
    val strokeWidthPx = density.run { strokeWidth.toPx() }

    // Draws the content first, then a line centred on the bottom edge
    drawWithContent {
        val width = size.width
        // The line is centred half a stroke above the bottom so it stays inside the bounds; for
        // example, a height of 48px with a 2px stroke gives y = 47, covering 46 to 48.
        val y = size.height - strokeWidthPx / 2

        drawContent()

        drawLine(
            color = color,
            start = Offset(0f, y),
            end = Offset(width, y),
            strokeWidth = strokeWidthPx
        )
    }
}

fun Modifier.conditional(
    condition: Boolean,
    modifier: Modifier.() -> Modifier
): Modifier {
    return if (condition) {
        // The lambda runs on a fresh empty Modifier rather than on this, so only its own result is
        // appended through then.
        then(modifier(Modifier))
    } else {
        this
    }
}
