/*
 * Applies scroll events from the conversation view to the list UI state. A height update replaces
 * only the list height in dp, and a scrolled-to-bottom update replaces only that flag, each
 * through a copy of the incoming state.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.reducers

import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationListUIState as ListUIState
import conversation.ConversationViewEvent
import javax.inject.Inject

class ListUIStateReducer @Inject constructor() {
    fun reduce(
        viewState: ListUIState,
        intent: ConversationViewEvent.ScrollEvent
    ): ListUIState {
        return when (intent) {
            is ConversationViewEvent.ScrollEvent.UpdateConversationHeight -> viewState.copy(
                conversationListHeightDp = intent.conversationHeightDp
            )
            is ConversationViewEvent.ScrollEvent.UpdateScrolledToBottom -> viewState.copy(
                isScrolledToBottom = intent.isScrolledToBottom
            )
        }
    }
}
