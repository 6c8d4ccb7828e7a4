/*
 * Bundles one action's label, optional icon, enabled flag, placement policy and click handler.
 */
package com.galvidex.base.ui.composables

data class Action(
    val text: String,
    val icon: Int? = null,
    val enabled: Boolean = true,
    val display: DisplayPolicy = DisplayPolicy.IF_ROOM,
    val onClick: () -> Unit,
)
