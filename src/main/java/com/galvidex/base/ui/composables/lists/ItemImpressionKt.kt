/*
 * Reports whether the item with the given key is among the list's laid-out visible items.
 */
package com.galvidex.base.ui.composables.lists

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember

@Composable
fun ItemImpression(
    key: Any,
    lazyListState: LazyListState,
    onItemDisplayStateChanged: (isVisible: Boolean) -> Unit
) {
    // derivedStateOf turns layout changes on every scroll frame into a boolean that only changes
    // when visibility flips.
    val isItemWithKeyInView by remember {
        derivedStateOf {
            lazyListState.layoutInfo.visibleItemsInfo.any { it.key == key }
        }
    }

    // The effect runs on first composition and again on each flip, so the first call reports the
    // initial state.
    LaunchedEffect(isItemWithKeyInView) {
        onItemDisplayStateChanged(isItemWithKeyInView)
    }
}
