/*
 * Draws one character centred inside a filled circle. The circle's size is either given by the
 * caller or worked out from the text size and the device's font scale.
 */
package com.galvidex.base.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.theme.Theme

/**
 * The letter is drawn through toString, so exactly one glyph appears. textColor defaults to the
 * theme's onPrimary colour, read when the function is called.
 */
@Composable
fun CircleWithChar(
    letter: Char,
    color: Color,
    textSize: TextUnit = 16.sp,
    circleSize: Dp? = null,
    textColor: Color = Theme.colors.onPrimary
) {
    // Without an explicit size, the circle is twice the font-scaled text size
    val calculatedCircleSize = circleSize
        ?: ((textSize.value * LocalContext.current.resources.configuration.fontScale).dp * 2)
    // With the default 16.sp and a font scale of 1.3, the fallback size is 16 × 1.3 × 2 = 41.6.dp,
    // so the circle grows along with the user's font setting.
    Box(
        modifier = Modifier
            .background(
                color = color,
                shape = CircleShape
            )
            .size(calculatedCircleSize),
        contentAlignment = Alignment.Center
    ) {
        Text(text = letter.toString(), fontSize = textSize, color = textColor)
    }
}
