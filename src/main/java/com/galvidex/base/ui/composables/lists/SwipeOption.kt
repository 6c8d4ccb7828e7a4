package com.galvidex.base.ui.composables.lists

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * The option shown behind a row while it is swiped: its label and icon.
 */
data class SwipeOption(
    @StringRes val titleRes: Int,
    @DrawableRes val iconRes: Int,
)
