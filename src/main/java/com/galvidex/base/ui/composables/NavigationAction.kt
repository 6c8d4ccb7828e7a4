package com.galvidex.base.ui.composables

import app.resources2.ResDrawable

/**
 * Contains all info needed for the [PingerActionBar] navigation icon.
 * It is made of an icon, a test tag and an action handler.
 *
 * @property iconDrawable the icon drawable.
 * @property testTag the test tag of the navigation icon.
 * @property onClick the onclick action.
 */
sealed class NavigationAction(
    val iconDrawable: Int = ResDrawable.ic_back_arrow,
    val testTag: String = "Navigate",
    val onClick: () -> Unit,
) {
    /**
     * The "_go_up_" test tag lets UI tests find the back arrow.
     */
    data class Up(val click: () -> Unit) :
        NavigationAction(ResDrawable.ic_back_arrow, "_go_up_", click)

    /**
     * Same as Up, but with the close icon and the "_close_" tag.
     */
    data class Close(val click: () -> Unit) :
        NavigationAction(ResDrawable.ic_close, "_close_", click)
}
