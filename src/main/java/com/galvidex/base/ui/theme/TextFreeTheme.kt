package com.galvidex.base.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The app's colors and text styles under the names the Compose screens use, read from the
 * current [Theme] colors.
 */
object TextFreeTheme {
    val colorScheme: ColorScheme
        @Composable
        get() = ColorScheme(Theme.colors)

    val typoGraphy = Typography()

    class ColorScheme(private val colors: BaseColors) {
        val surface: Color get() = colors.surface
        val surfaceSecondary: Color get() = colors.cardBackground
        val dark: Color get() = colors.textPrimary
        val onPrimary: Color get() = colors.onPrimary
    }

    class Typography {
        val primary18Pt700 = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.W700)
    }
}
