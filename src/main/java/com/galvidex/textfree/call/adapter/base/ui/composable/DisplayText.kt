/*
 * Holds a text string with an optional attribution that defaults to null.
 */
package com.galvidex.textfree.call.adapter.base.ui.composable

data class DisplayText(
    val text: String,
    val attribution: String? = null
)
