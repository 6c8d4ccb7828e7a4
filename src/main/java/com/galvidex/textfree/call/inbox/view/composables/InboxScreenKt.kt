/*
 * Renders the paged inbox list with pull-to-refresh, swipe-to-delete, a bulk selection mode and
 * per-row visibility callbacks. InboxScreen collects the view model's paged items and state flow,
 * decides whether to wrap the list in a toolbar frame, and turns every user action into an
 * InboxIntent passed to sendIntent. InboxScreenCompose only reads InboxViewState and emits intents
 * through onIntent, so selection, refresh and delete decisions stay in the view model. Each loaded
 * InboxItem goes through the caller's converter to an InboxUiModel, and ActualRow picks the row
 * composable from that model's concrete type.
 */
package com.galvidex.textfree.call.inbox.view.composables

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import com.galvidex.base.ui.composables.PingerScreenBase
import com.galvidex.base.ui.composables.input.disableSplitMotionEvents
import com.galvidex.base.ui.composables.lists.ListItem
import com.galvidex.base.ui.composables.lists.SwipeOption
import com.galvidex.base.ui.composables.lists.SwipeToDismissRow
import com.galvidex.base.ui.composables.lists.mediationAppendStateIndicator
import com.galvidex.base.ui.composables.lists.showVerticalScrollbar
import com.galvidex.base.ui.theme.Theme
import com.galvidex.textfree.call.inbox.viewmodel.InboxIntent
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewState
import app.resources2.ResDrawable
import inbox.InboxItem
import inbox.uniqueItemId
import app.inbox2.BroadcastInboxUIModel as BroadcastInboxUiModel
import app.inbox2.BSMInboxUIModel as BsmInboxUiModel
import app.inbox2.ConversationInboxUIModel as ConversationInboxUiModel
import app.inbox2.InboxUiModel
import app.inbox2.NativeAdInboxUIModel as NativeAdInboxUiModel
import app.inbox2.VerificationCodeInboxUIModel as VerificationCodeInboxUiModel
import app.resources.StringIds

/**
 * Binds the view model to InboxScreenCompose; the converter and both callbacks pass through
 * unchanged, so visibility tracking and scroll-stop handling belong to the caller.
 */
@Composable
fun InboxScreen(
    inboxViewModel: InboxViewModel,
    inboxItemUIModelConverter: (InboxItem) -> InboxUiModel,
    onItemDisplayStateChanged: (InboxItem, isVisible: Boolean) -> Unit,
    onScrollStopped: () -> Unit,
) {
    // Keyed on the view model so the same flow reference is kept across recompositions; collecting
    // a different flow object would restart paging from scratch.
    val inboxItems = remember(inboxViewModel) { inboxViewModel.pagedInboxItems }.collectAsLazyPagingItems()
    val state by inboxViewModel.stateFlow.collectAsState()
    val isSelectionModeActive = state.isSelectionModeActive
    // Only selection mode wraps the list in PingerScreenBase, using the view model's toolbar
    // config; otherwise no toolbar is added here.
    if (isSelectionModeActive) {
        // This remember sits inside the selection branch, so leaving selection mode drops the
        // config and the next activation calls createScreenState again.
        val config = remember(inboxViewModel) { inboxViewModel.createScreenState() }
        PingerScreenBase(
            toolbarConfig = config,
        ) {
            InboxScreenCompose(
                inboxItems = inboxItems,
                viewState = state,
                onIntent = { inboxViewModel.sendIntent(it) },
                inboxItemUIModelConverter = inboxItemUIModelConverter,
                onItemDisplayStateChanged = onItemDisplayStateChanged,
                onScrollStopped = onScrollStopped
            )
        }
    } else {
        InboxScreenCompose(
            inboxItems = inboxItems,
            viewState = state,
            onIntent = { inboxViewModel.sendIntent(it) },
            inboxItemUIModelConverter = inboxItemUIModelConverter,
            onItemDisplayStateChanged = onItemDisplayStateChanged,
            onScrollStopped = onScrollStopped
        )
    }

    // Enabled only in selection mode, so back closes bulk edit instead of leaving the screen; when
    // disabled the press falls through to other handlers.
    BackHandler(
        enabled = state.isSelectionModeActive,
        onBack = { inboxViewModel.sendIntent(InboxIntent.InboxBulkEditCloseIntent) }
    )
}

@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
@Composable
fun InboxScreenCompose(
    inboxItems: LazyPagingItems<InboxItem>,
    viewState: InboxViewState,
    onIntent: (InboxIntent) -> Unit,
    inboxItemUIModelConverter: (InboxItem) -> InboxUiModel,
    onItemDisplayStateChanged: (InboxItem, isVisible: Boolean) -> Unit,
    onScrollStopped: () -> Unit,
) {
    val refreshing = viewState.isRefreshing
    // The indicator spins while the view state says refreshing; onRefresh only sends an intent, so
    // it keeps spinning until the view model clears isRefreshing.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = refreshing,
        onRefresh = { onIntent(InboxIntent.RefreshScreenIntent) }
    )
    // One delete option shared by every swipeable row in this composition.
    val swipeOption = SwipeOption(titleRes = StringIds.option_item_delete, iconRes = ResDrawable.ic_delete)
    val lazyListState = rememberLazyListState()
    // Holds the scrolling flag seen on the previous composition, compared with the current one
    // just below.
    val isRefreshing = remember { mutableStateOf(false) }
    // derivedStateOf makes recomposition follow only flips of isScrollInProgress, not every scroll
    // offset change.
    val isScrolling by remember { derivedStateOf { lazyListState.isScrollInProgress } }
    // Notify once when a scroll has just ended
    if (!isScrolling && isRefreshing.value) {
        onScrollStopped()
    }
    // Saves the current flag for the next pass; e.g. true then false calls onScrollStopped once,
    // and a following false then false does not call it again.
    isRefreshing.value = isScrolling
    Column(Modifier
        .fillMaxSize()) {
        InfoBarContainer(
            modifier = Modifier
                .fillMaxWidth(),
            inboxState = viewState,
            onIntent = onIntent
        )
        // weight(1f) gives the list box the height left below the info bar.
        Box(
            Modifier
                .pullRefresh(pullRefreshState)
                .testTag("INBOX_LIST")
                .weight(1f)) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .disableSplitMotionEvents()
                    .showVerticalScrollbar(lazyListState),
                state = lazyListState
            ) {
                // Keys from uniqueItemId keep row identity across page loads so placement
                // animation and remembered row state follow the item, not the index; LazyColumn
                // rejects duplicate keys, so ids must be unique among loaded items. contentType by
                // class name limits slot reuse to rows of the same item class.
                items(
                    count = inboxItems.itemCount,
                    key = inboxItems.itemKey { it.uniqueItemId() },
                    contentType = { it::class.java.simpleName }
                ) { index ->
                    val inboxItem = inboxItems[index]
                    val selectedItems = viewState.selectedInboxItemIds
                    // A null entry is a placeholder for an item not loaded yet; it draws nothing.
                    if (inboxItem != null) {
                        val inboxItemId = inboxItem.uniqueItemId()
                        // True when this row's id is in the view state's selected set.
                        val isSelected by derivedStateOf { selectedItems.contains(inboxItemId) }

                        // The converter runs again on every recomposition of this row.
                        val inboxItemUIModel = inboxItemUIModelConverter(inboxItem)
                        Box(modifier = Modifier
                            .height(86.dp)
                            .fillMaxWidth()
                        ) {
                            // Broadcast items get a plain clickable row with no swipe, so they
                            // cannot be swipe-deleted.
                            if (inboxItem.inboxItemType == InboxItem.ItemType.BROADCAST) {
                                Row(modifier = Modifier
                                    .animateItemPlacement()
                                    .combinedClickable(
                                        onLongClick = {
                                            onIntent(InboxIntent.InboxItemLongClickIntent(inboxItem))
                                        },
                                        onClick = {
                                            onIntent(InboxIntent.InboxItemClickIntent(inboxItem))
                                        },
                                    )
                                    .height(86.dp)
                                    .fillMaxWidth()
                                ) {
                                    ActualRow(
                                        itemKey = inboxItemId,
                                        inboxItemUIModel = inboxItemUIModel,
                                        isSelected = isSelected,
                                        lazyListState = lazyListState,
                                        onItemDisplayStateChanged = { onItemDisplayStateChanged(inboxItem, it) }
                                    )
                                }
                            } else {
                                // Other items can be swiped away; swiping is disabled in selection
                                // mode, and onSwiped sends the InboxItem held by the entry as a
                                // pending delete.
                                SwipeToDismissRow(
                                    modifier = Modifier
                                        .animateItemPlacement()
                                        .combinedClickable(
                                            onLongClick = {
                                                onIntent(InboxIntent.InboxItemLongClickIntent(inboxItem))
                                            },
                                            onClick = {
                                                onIntent(InboxIntent.InboxItemClickIntent(inboxItem))
                                            },
                                        )
                                        .height(86.dp),
                                    item = InboxItemListEntry(inboxItem, swipeOption),
                                    enabled = !viewState.isSelectionModeActive,
                                    onSwiped = { onIntent(InboxIntent.PendingDeleteIntent(it.itemData)) },
                                    actualRow = {
                                        ActualRow(
                                            itemKey = inboxItemId,
                                            inboxItemUIModel = inboxItemUIModel,
                                            isSelected = isSelected,
                                            lazyListState = lazyListState,
                                            onItemDisplayStateChanged = { onItemDisplayStateChanged(inboxItem, it) }
                                        )
                                    }
                                )
                            }
                            // Drawn last, this full-size overlay sits above the row and takes taps
                            // and long presses, so in selection mode both gestures only send
                            // SelectInboxItemIntent and the row's own click handlers are not
                            // reached.
                            if (viewState.isSelectionModeActive) {
                                Box(modifier = Modifier
                                    .fillMaxSize()
                                    .pointerInput(Unit) {
                                        detectTapGestures(
                                            onLongPress = { onIntent(InboxIntent.SelectInboxItemIntent(inboxItem)) },
                                            onTap = { onIntent(InboxIntent.SelectInboxItemIntent(inboxItem)) }
                                        )
                                    }
                                )
                            }
                        }
                    }
                }
                // Added after the rows, so whatever it emits for the paging append state lands at
                // the end of the list.
                mediationAppendStateIndicator(inboxItems)
            }

            // Only the indicator is hidden in selection mode; the pullRefresh modifier stays on
            // the box.
            if (!viewState.isSelectionModeActive) {
                val colors = Theme.colors
                PullRefreshIndicator(
                    refreshing = refreshing,
                    state = pullRefreshState,
                    modifier = Modifier
                        .align(Alignment.TopCenter),
                    contentColor = colors.progressIndicator
                )
            }

            // peek(0) needs at least one item; peek reads without asking paging to load more.
            if (inboxItems.itemCount > 0) {
                // Keep the list pinned to the top when the first item changes while it is near the top
                val firstItem = inboxItems.peek(0)
                // Restarts whenever the first item changes by equality; with the first visible
                // index at 1 the list jumps to 0, at 5 it stays put.
                LaunchedEffect(firstItem) {
                    if (lazyListState.firstVisibleItemIndex <= 1) {
                        lazyListState.scrollToItem(0)
                    }
                }
            }
        }
    }
}

/**
 * Adapts an InboxItem to the ListItem shape SwipeToDismissRow expects; its key is itemId, while
 * the lazy list keys rows by uniqueItemId.
 */
class InboxItemListEntry(
    private val inboxItem: InboxItem,
    override val itemPlacement: SwipeOption
): ListItem<InboxItem> {
    override val itemData: InboxItem
        get() = inboxItem
    override val key: Any = inboxItem.itemId
}

@Composable
fun ActualRow(
    itemKey: Any,
    inboxItemUIModel: InboxUiModel,
    isSelected: Boolean,
    lazyListState: LazyListState,
    onItemDisplayStateChanged: (isVisible: Boolean) -> Unit,
) {
    // No else branch: a model of any other type renders nothing.
    when {
        // These three types use the overload without key, list state or callback, so
        // onItemDisplayStateChanged is never invoked for them.
        inboxItemUIModel is ConversationInboxUiModel || inboxItemUIModel is VerificationCodeInboxUiModel || inboxItemUIModel is BroadcastInboxUiModel -> {
            com.galvidex.textfree.call.inbox.view.composables.InboxItem(
                state = inboxItemUIModel,
                isSelected = isSelected
            )
        }

        // This type also gets the key, list state and visibility callback.
        inboxItemUIModel is BsmInboxUiModel -> {
            com.galvidex.textfree.call.inbox.view.composables.InboxItem(
                state = inboxItemUIModel,
                isSelected = isSelected,
                itemKey = itemKey,
                lazyListState = lazyListState,
                onItemDisplayStateChanged = onItemDisplayStateChanged
            )
        }

        // Native ads render through InboxNativeAd with the same tracking inputs as the branch
        // above.
        inboxItemUIModel is NativeAdInboxUiModel -> {
            InboxNativeAd(
                state = inboxItemUIModel,
                isSelected = isSelected,
                itemKey = itemKey,
                lazyListState = lazyListState,
                onItemDisplayStateChanged = onItemDisplayStateChanged
            )
        }
    }
}
