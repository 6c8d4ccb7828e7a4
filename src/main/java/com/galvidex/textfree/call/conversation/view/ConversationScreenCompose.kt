/*
 * Builds the conversation screen around a reversed LazyColumn fed by the view model's paging data,
 * with a dropdown menu and a snackbar host on top. LaunchedEffect blocks keyed on state link the
 * list and the view model. List commands are collected per view model. Scroll state drives a
 * timestamp flag and a frame-metrics trace. The bottom position is sent to the view model as a
 * scroll event. A change of newest item either scrolls the list or shows a snackbar. Two separate
 * flags, one for scrolling and one for the pointer, control timestamps in the list content.
 */
package com.galvidex.textfree.call.conversation.view

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.paging.compose.collectAsLazyPagingItems
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import com.galvidex.textfree.call.util.FrameMetricsTrace
import conversation.ConversationViewEvent

/**
 * The conversation list of ConversationFragment. The list is reversed, so item 0 is the newest
 * message at the bottom. It follows the view model's list commands, reports its height and whether
 * it sits at the bottom, and shows timestamps while scrolling or touched.
 */
@Composable
fun ConversationScreenCompose(
    viewModel: ConversationViewModel,
    conversationItemProvider: ConversationItemRenderer,
    frameMetricsTrace: FrameMetricsTrace,
) {
    // Keying remember on viewModel keeps the same flow across recompositions, so paging collection
    // does not restart on each one. A new view model brings a new flow.
    val pagingItems = remember(viewModel) { viewModel.pagingData }.collectAsLazyPagingItems()
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val density = LocalDensity.current
    val snackState = remember { SnackbarHostState() }
    val showMenu = remember { mutableStateOf(false) }
    val showTimestampsForScrolling = remember { mutableStateOf(false) }
    val showTimestampsForPointer = remember { mutableStateOf(false) }
    val isPointerDown = remember { mutableStateOf(false) }
    val listHeight = remember { mutableIntStateOf(0) }
    // Newest item id from the previous run of the newest-item effect. It is null until the first
    // item arrives, so the first load is not taken as a new message.
    val lastNewestItemId = remember { mutableStateOf<Any?>(null) }

    // Keyed on viewModel, so collection starts once and restarts only when the view model changes.
    // The scope, list state and menu flag are handed over so commands can act on the list and the
    // menu.
    LaunchedEffect(viewModel) {
        collectListCommands(viewModel.listCommands, coroutineScope, listState, showMenu)
    }

    // Timestamps show while the list scrolls, and each scroll is traced for frame metrics.
    val isScrolling = listState.isScrollInProgress
    // Re-runs each time scrolling starts or stops. A trace starts only when the context is an
    // Activity, while stopTrace is called on every stop.
    LaunchedEffect(isScrolling) {
        ScrollingTimestampsSetter(showTimestampsForScrolling)(isScrolling)
        val activity = context as? Activity
        if (isScrolling && activity != null) {
            frameMetricsTrace.startTrace("conversation_scroll", activity)
        } else if (!isScrolling) {
            frameMetricsTrace.stopTrace()
        }
    }
    // Re-runs on each press and release that the pointer loop below records in isPointerDown.
    LaunchedEffect(isPointerDown.value) {
        updatePointerTimestamps(isPointerDown, PointerTimestampsSetter(showTimestampsForPointer))
    }

    // derivedStateOf changes only when the result flips, not on every scroll offset, so the effect
    // below fires once per crossing. With reverseLayout, index 0 is the newest item at the bottom.
    val isScrolledToBottom by remember { derivedStateOf { listState.firstVisibleItemIndex == 0 } }
    LaunchedEffect(isScrolledToBottom) {
        viewModel.onEvent(ConversationViewEvent.ScrollEvent.UpdateScrolledToBottom(isScrolledToBottom))
    }

    // A new newest item is followed when the list sits at the bottom; otherwise a snackbar tells of it.
    val newestItemId = if (pagingItems.itemCount > 0) pagingItems.peek(0)?.id else null
    // Example: on first load the id goes from null to 5; previousId is null, so nothing happens.
    // When it then goes from 5 to 6, the list scrolls if the view model's list state says it sits
    // at the bottom; otherwise a snackbar appears.
    LaunchedEffect(newestItemId) {
        val previousId = lastNewestItemId.value
        lastNewestItemId.value = newestItemId
        if (previousId != null && newestItemId != null && previousId != newestItemId) {
            // Reads the flag from the view model's list state, not from the local derived value.
            if (viewModel.listStateFlow.value.isScrolledToBottom) {
                scrollToTopAfterDelay(listState)
            } else {
                showNewMessageSnackbar(snackState, context)
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        LazyColumn(
            state = listState,
            reverseLayout = true,
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned(ListSizeChanged(density, listHeight, viewModel))
                .pointerInput(Unit) {
                    // The Initial pass sees each event before the list's own scroll handling.
                    // Events are not consumed, so scrolling still works. isPointerDown is true
                    // while any pointer is pressed, and the loop ends only when the modifier
                    // leaves composition.
                    awaitPointerEventScope {
                        while (true) {
                            val event = awaitPointerEvent(PointerEventPass.Initial)
                            isPointerDown.value = event.changes.any { it.pressed }
                        }
                    }
                },
            content = ConversationListContent(
                pagingItems,
                conversationItemProvider,
                showTimestampsForScrolling,
                showTimestampsForPointer
            )
        )
        // Opened by ListCommand.ShowMenu when the user asks to add the contact.
        DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
            // Closes the menu before passing the chosen option to the view model.
            val onOptionSelected: (ConversationItemMenuFactory.ItemMenuOption) -> Unit = { option ->
                showMenu.value = false
                viewModel.onEvent(ConversationViewEvent.UserAction.ItemMenuOptionSelected(option))
            }
            // Only these two options are offered, in this order.
            listOf(
                ConversationItemMenuFactory.ItemMenuOption.AddNewContact,
                ConversationItemMenuFactory.ItemMenuOption.AddToExisting
            ).forEach { option ->
                DropdownMenuItem(onClick = ItemOptionClick(onOptionSelected, option)) {
                    Text(text = stringResource(option.stringResId))
                }
            }
        }
        SnackbarHost(hostState = snackState, modifier = Modifier.align(Alignment.BottomCenter))
    }
}
