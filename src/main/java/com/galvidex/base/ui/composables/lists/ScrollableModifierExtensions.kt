/*
 * Draws a vertical scrollbar thumb over a lazy list's content. It places the thumb from the first
 * visible item's index and scroll offset, and scales it by the total item count. Nothing is drawn
 * when every item fits on screen or when no scroll is in progress, so the thumb shows only while
 * the user scrolls.
 */
package com.galvidex.base.ui.composables.lists

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galvidex.base.ui.theme.Theme

fun Modifier.showVerticalScrollbar(
    lazyListState: LazyListState,
    scrollbarWidth: Dp = 4.dp,
    numberOfRowsOnScreen: Int = 10,
    isReverseLayout: Boolean = false
): Modifier {

    // composed gives a composable scope, so the theme color can be read there and captured for the
    // draw lambda.
    return this.then(Modifier.composed {
        val scrollBarColor = Theme.colors.divider

        drawWithContent {
            // The list is drawn first so the thumb is painted on top of it.
            drawContent()

            // The thumb is only shown while scrolling a list that does not fit on screen
            if (lazyListState.layoutInfo.totalItemsCount <= lazyListState.layoutInfo.visibleItemsInfo.size || lazyListState.isScrollInProgress.not()) {
                return@drawWithContent
            }

            // Example: a 1000px tall list with 50 items gives 20px per row, so the default 10 rows
            // make a 200px thumb.
            val rowHeightPx = size.height / lazyListState.layoutInfo.totalItemsCount
            // Fractional index of the top edge: first visible index 10, scrolled 30px into a 60px
            // item, gives 10 + 30/60 = 10.5.
            val thumbTopVisibleOffsetPx = lazyListState.layoutInfo.visibleItemsInfo.first().index.toFloat() + (-lazyListState.layoutInfo.visibleItemsInfo.first().offset)
                .toFloat() / lazyListState.layoutInfo.visibleItemsInfo.first().size
            // With the numbers above: (1000 - 20) / 50 * 10.5 = 205.8px from the top.
            val thumbTopPx = (size.height - rowHeightPx) / lazyListState.layoutInfo.totalItemsCount * thumbTopVisibleOffsetPx

            val thumbHeightPx = numberOfRowsOnScreen * rowHeightPx
            val radius = CornerRadius(2.dp.toPx(), 2.dp.toPx())

            // The thumb sits against the right edge. In reverse layout its top is mirrored to
            // count from the bottom: 1000 - 205.8 - 200 = 594.2px.
            drawRoundRect(
                color = scrollBarColor,
                topLeft = Offset(
                    size.width - scrollbarWidth.toPx(),
                    if (!isReverseLayout) thumbTopPx else size.height - thumbTopPx - thumbHeightPx
                ),
                size = Size(scrollbarWidth.toPx(), thumbHeightPx),
                cornerRadius = radius
            )
        }
    })
}
