/*
 * Adds one status row to a paged lazy list for the remote mediator's append or prepend load: a
 * centered spinner while it loads, or an error message with a tappable retry link when it fails.
 * Both rows share the same full width, 86dp height and background, so one can replace the other
 * without the row changing size. The two extension functions are called from a LazyListScope
 * builder, alongside the paged items they describe.
 */
package com.galvidex.base.ui.composables.lists

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import app.resources2.ResString
import com.galvidex.base.ui.theme.AileronFontFamily
import com.galvidex.base.ui.theme.Theme

/**
 * Error row with a bold message and a retry link; both callers in this file wire onRetry to the
 * paging retry.
 */
@Composable
internal fun ListErrorRow(
    onRetry: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Theme.colors.background)
            .height(86.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(ResString.list_load_error),
            color = Theme.colors.textPrimary,
            fontSize = 14.sp,
            fontFamily = AileronFontFamily,
            fontWeight = FontWeight.Bold,
        )
        // Only the retry label is clickable, not the whole row, and the 8dp padding inside the Box
        // makes its touch area larger than the text.
        Box(
            modifier = Modifier
                .wrapContentSize()
                .background(Theme.colors.background)
                .clickable { onRetry() }
        ) {
            Text(
                text = stringResource(ResString.list_load_retry),
                color = Theme.colors.link,
                fontFamily = AileronFontFamily,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(8.dp)
            )
        }
    }
}

/**
 * Loading counterpart of ListErrorRow, with the same width, height and background.
 */
@Composable
internal fun ListLoadingRow() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Theme.colors.background)
            .height(86.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = Theme.colors.progressIndicator
        )
    }
}

/**
 * Emits at most one item. Nothing is added when the append state is NotLoading, or when there is
 * no mediator, because the safe call then yields null and falls to else.
 */
fun <T : Any> LazyListScope.mediationAppendStateIndicator(pagingItems: LazyPagingItems<T>) {
    when (pagingItems.loadState.mediator?.append) {
        is LoadState.Error -> {
            item {
                // retry() asks the paging library to run failed loads again, so a later Loading
                // state swaps this row for the spinner on recomposition.
                ListErrorRow(onRetry = { pagingItems.retry() })
            }
        }

        is LoadState.Loading -> {
            item { ListLoadingRow() }
        }

        else -> Unit
    }
}

/**
 * Same as the append variant, but it reads the prepend state, which covers loads that add items
 * before the current first one.
 */
fun <T : Any> LazyListScope.mediationPrependStateIndicator(pagingItems: LazyPagingItems<T>) {

    when (pagingItems.loadState.mediator?.prepend) {
        is LoadState.Error -> {
            item {
                ListErrorRow(onRetry = { pagingItems.retry() })
            }
        }

        is LoadState.Loading -> {
            item { ListLoadingRow() }
        }

        else -> Unit
    }
}
