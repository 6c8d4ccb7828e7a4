/*
 * Turns list commands from the view model into list and menu state changes. Each command is
 * consumed as it arrives. A scroll-to-bottom command jumps to item 0 at offset 0 in its own
 * coroutine, optionally after 300 ms. ShowMenu opens the menu, and any other command is ignored.
 */
package com.galvidex.textfree.call.conversation.view

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.galvidex.base.util.ConsumableValue
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ListCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

internal suspend fun collectListCommands(
    commands: Flow<ConsumableValue<ListCommand>>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    showMenu: MutableState<Boolean>
) {
    // This call suspends for as long as the flow keeps emitting.
    commands.collect { consumableAction ->
        consumableAction.consume { action ->
            when (action) {
                is ListCommand.ScrollToBottom -> {
                    // Launching the scroll separately keeps the delay and scroll from holding up
                    // the next command.
                    coroutineScope.launch {
                        if (action.withDelay) {
                            delay(300)
                        }
                        listState.scrollToItem(0, 0)
                    }
                }
                ListCommand.ShowMenu -> showMenu.value = true
                else -> {}
            }
        }
    }
}
