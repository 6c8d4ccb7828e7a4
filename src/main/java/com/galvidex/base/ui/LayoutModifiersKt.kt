package com.galvidex.base.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import kotlin.math.max

/**
 * Widens this composable by a quarter of its height (to at least its height), and centers it
 */
fun Modifier.withCenteredLayout(): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    val offset = placeable.height / 4
    // E.g. 40 wide and 40 high: offset 10, width max(50, 40) = 50, placed at x = 5.
    val modifiedWidth = max(placeable.width + offset, placeable.height)

    layout(width = modifiedWidth, height = placeable.height) {
        placeable.place(x = (modifiedWidth - placeable.width) / 2, y = 0)
    }
}
