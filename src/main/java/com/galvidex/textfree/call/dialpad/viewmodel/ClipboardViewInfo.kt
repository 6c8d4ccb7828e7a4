/*
 * Immutable clipboard view state that defaults to empty text, no items and a hidden menu.
 */
package com.galvidex.textfree.call.dialpad.viewmodel

data class ClipboardViewInfo(
    val clipNumbers: String = "",
    val menuItems: Set<Int> = setOf(),
    val menuShown : Boolean = false
)
