/*
 * Converts a layout's pixel height to whole dp and forwards it to the view model only when it
 * differs from the last recorded value.
 */
package com.galvidex.textfree.call.conversation.view

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import conversation.ConversationViewEvent

// Reports the list height in dp to the view model whenever it changes.
internal class ListSizeChanged(
    private val density: Density,
    private val listHeight: MutableIntState,
    private val viewModel: ConversationViewModel
) : (LayoutCoordinates) -> Unit {
        override fun invoke(coordinates: LayoutCoordinates) {
            // toInt truncates, so at density 2.0 a height of 1081 px becomes 540.5 dp and then
            // 540.
            val heightInt = with(density) { coordinates.size.height.toDp().value.toInt() }
            // The shared state acts as a cache, so repeated layouts at the same height send no
            // event.
            if (listHeight.intValue != heightInt) {
                listHeight.intValue = heightInt
                viewModel.onEvent(
                    event = ConversationViewEvent.ScrollEvent.UpdateConversationHeight(
                        conversationHeightDp = heightInt
                    )
                )
            }
        }
}
