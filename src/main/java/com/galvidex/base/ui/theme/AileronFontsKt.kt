package com.galvidex.base.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import app.resources2.ResFont

/**
 * Upright faces cover Light through Black. Italic exists only for Normal and SemiBold, so other
 * italic weights are left to Compose font matching.
 */
@get:JvmName("aileronFontFamilyValue")
val AileronFontFamily = FontFamily(
    Font(
        resId = ResFont.aileron_light,
        weight = FontWeight.Light
    ),
    Font(
        resId = ResFont.aileron_regular,
        weight = FontWeight.Normal
    ),
    Font(
        resId = ResFont.aileron_medium,
        weight = FontWeight.Medium
    ),
    Font(
        resId = ResFont.aileron_semi_bold,
        weight = FontWeight.SemiBold
    ),
    Font(
        resId = ResFont.aileron_bold,
        weight = FontWeight.Bold
    ),
    Font(
        resId = ResFont.aileron_black,
        weight = FontWeight.Black
    ),
    Font(
        resId = ResFont.aileron_regular_italic,
        weight = FontWeight.Normal,
        style = FontStyle.Italic
    ),
    Font(
        resId = ResFont.aileron_semi_bold_italic,
        weight = FontWeight.SemiBold,
        style = FontStyle.Italic
    )
)

/**
 * Returns one shared instance. It is not rebuilt per call.
 */
fun getAileronFontFamily(): FontFamily {
    return AileronFontFamily
}

/**
 * The app's font family (Aileron), for text styles that name their family.
 */
val appFontFamily: FontFamily
    get() = AileronFontFamily

val aileronFontFamily: FontFamily
    @JvmName("aileronFontFamilyProperty") get() = AileronFontFamily

/**
 * Family for the screens styled with Inter. No Inter font files are among the app's font
 * resources, so the platform sans-serif family stands in.
 */
val Inter: FontFamily = FontFamily.SansSerif
