/*
 * Writes the given flag into the scrolling timestamp state, one of two flags that turn timestamps
 * on.
 */
package com.galvidex.textfree.call.conversation.view

import androidx.compose.runtime.MutableState

internal class ScrollingTimestampsSetter(
    private val showTimestampsForScrolling: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        showTimestampsForScrolling.value = show
    }
}
