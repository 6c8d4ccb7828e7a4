/*
 * Fills a lazy list with paged conversation items, placing the prepend indicator before the rows
 * and the append indicator after them. Each row is keyed by item id and typed by its item class.
 * The row's item is passed to the renderer with the whole loaded snapshot and a timestamp flag
 * that is on when either the scrolling state or the pointer state is set.
 */
package com.galvidex.textfree.call.conversation.view

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemContentType
import androidx.paging.compose.itemKey
import app.conversation.model.ConversationListItem
import com.galvidex.base.ui.composables.lists.mediationAppendStateIndicator
import com.galvidex.base.ui.composables.lists.mediationPrependStateIndicator

internal class ConversationListContent(
    private val pagingData: LazyPagingItems<ConversationListItem>,
    private val conversationItemProvider: ConversationItemRenderer,
    private val showTimestampsForScrolling: MutableState<Boolean>,
    private val showTimestampsForPointer: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.mediationPrependStateIndicator(pagingData)
        // A null entry at an index, such as a placeholder that is not loaded yet, renders nothing
        // for that row.
        scope.items(
            count = pagingData.itemCount,
            key = pagingData.itemKey { it.id },
            contentType = pagingData.itemContentType(::getItemContentType)) { index ->
            pagingData[index]?.let { item ->
                conversationItemProvider.render(
                    item = item,
                    index = index,
                    allItems = pagingData.itemSnapshotList.items,
                    showTimestamps = showTimestampsForScrolling.value || showTimestampsForPointer.value
                )
            }
        }
        scope.mediationAppendStateIndicator(pagingData)
    }
}

/** Rows of the same item class share one content type, so Compose reuses them for each other. */
private fun getItemContentType(item: ConversationListItem): Any = item::class
