/*
 * Describes one action bar button: its label, optional icon, enabled state, click handler and
 * overflow placement.
 */
package com.galvidex.base.ui.composables

import androidx.annotation.DrawableRes

data class ActionBarAction(
    val text: String,
    @DrawableRes val iconDrawable: Int? = null,
    val isEnabled: Boolean,
    val overflowBehavior: OverflowBehavior = OverflowBehavior.NEVER,
    val onClick: () -> Unit,
) {
    enum class OverflowBehavior { ALWAYS, NEVER }
}
