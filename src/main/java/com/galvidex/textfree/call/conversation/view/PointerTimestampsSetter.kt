/*
 * Writes the given flag into the pointer timestamp state, which the list combines with the
 * scrolling flag.
 */
package com.galvidex.textfree.call.conversation.view

import androidx.compose.runtime.MutableState

internal class PointerTimestampsSetter(
    private val showTimestampsForPointer: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        showTimestampsForPointer.value = show
    }
}
