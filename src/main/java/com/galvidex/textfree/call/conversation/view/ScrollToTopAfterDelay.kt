/*
 * Waits 300 ms, then jumps without animation to item 0 at offset 0.
 */
package com.galvidex.textfree.call.conversation.view

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.delay

internal suspend fun scrollToTopAfterDelay(listState: LazyListState) {
    delay(300)
    listState.scrollToItem(0, 0)
}
