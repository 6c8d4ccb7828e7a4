/*
 * Supplies a ripple theme whose colour and alpha both come from one given colour, always passing
 * true as the library's light-theme flag.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.galvidex.base.ui.composables.util

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The file-wide suppression silences deprecation errors from the ripple API this class implements.
 */
internal class CustomRippleTheme(private val color: Color) : RippleTheme {

    @Composable
    override fun defaultColor(): Color = RippleTheme.defaultRippleColor(color, true)

    @Composable
    override fun rippleAlpha(): RippleAlpha = RippleTheme.defaultRippleAlpha(color, true)
}
