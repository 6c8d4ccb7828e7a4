/*
 * Holds a subtitle string together with the color to draw it in.
 */
package com.galvidex.base.ui.composables

import androidx.compose.ui.graphics.Color

data class ActionBarSubtitle(
    val text: String,
    val textColor: Color
)
