/*
 * Shape of one list entry: its placement option, payload and key.
 */
package com.galvidex.base.ui.composables.lists

interface ListItem<out D> {
    val itemPlacement: SwipeOption
    val itemData: D
    val key: Any
}
