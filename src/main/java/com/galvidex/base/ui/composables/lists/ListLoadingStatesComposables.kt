/*
 * Ready-made composable lambdas for loading and error rows in lists.
 */
package com.galvidex.base.ui.composables.lists

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object ListLoadingStatesComposables {
    /**
     * The LazyItemScope receiver lets this lambda be passed directly as lazy list item content.
     */
    val loadingItemContent: @Composable LazyItemScope.() -> Unit
        = { ListLoadingRow() }

    val secondItemContent: @Composable LazyItemScope.() -> Unit
        = { ListLoadingRow() }
    val retryButtonContent: @Composable () -> Unit
        = { ListErrorRow(onRetry = { println("please retry") }) }
    val errorContent: @Composable () -> Unit
        = { ListErrorRow(onRetry = {}) }
}
