/*
 * Holds the background and content colors, horizontal alignment and layout direction used to style
 * a bubble.
 */
package com.galvidex.common.conversation.compose

import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.LayoutDirection

internal data class BubbleConfig(
    val background: Color,
    val contentColor: Color,
    val alignment: Alignment.Horizontal,
    val layoutDirection: LayoutDirection
)
