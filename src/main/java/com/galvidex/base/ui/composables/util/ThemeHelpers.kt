package com.galvidex.base.ui.composables.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

/**
 * Provides [content] with the current density but [scaleToUse] as its font scale.
 */
@Composable
fun OverrideFontScale(
    scaleToUse: Float = 1f,
    content: @Composable () -> Unit
) {
    // Only the font scale changes and dp conversion is kept. For example, 16.sp at density 2 and
    // scale 1 is 32px, whatever the system font scale.
    CompositionLocalProvider(
        LocalDensity provides
                Density(LocalDensity.current.density, scaleToUse)
    ) {
        content()
    }
}
