package com.galvidex.base.ui.composables

/**
 * The title text of an action bar.
 */
data class Title(
    val text: String,
)
