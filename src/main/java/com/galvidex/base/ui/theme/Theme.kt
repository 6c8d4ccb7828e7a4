package com.galvidex.base.ui.theme

import androidx.compose.runtime.Composable

/**
 * Utility object to access the current theme colors.
 */
object Theme {

    /**
     * Provides access to the currently active [BaseColors] tokens from the composition local.
     */
    val colors: BaseColors
        /**
         * This getter can only be read inside a composition and returns the nearest provided
         * LocalBaseColors.
         */
        @Composable
        get() = getLocalBaseColors().current
}
