/*
 * Bundles a drawable, test tag and click action for a navigation icon; Default keeps the back
 * arrow with a no-op click, while Close swaps in a close drawable.
 */
package com.galvidex.base.ui.composables

import androidx.annotation.DrawableRes
import app.resources2.ResDrawable

sealed class NavigationIcon(
    @DrawableRes val iconDrawable: Int = ResDrawable.ic_back_arrow,
    val testTag: String = "Navigate",
    val onClick: () -> Unit
) {

    data object Default : NavigationIcon(
        onClick = { }
    )

    /**
     * click is passed positionally as the third argument, so it becomes onClick.
     */
    data class Close(val click: () -> Unit) : NavigationIcon(
        iconDrawable = ResDrawable.ic_close,
        testTag = "_close_",
        click
    )
}
