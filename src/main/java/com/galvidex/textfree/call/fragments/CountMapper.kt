/*
 * Stateless mapper returning the UI state's count(), usable where a (ConversationUiState) -> Int
 * function is needed.
 */
package com.galvidex.textfree.call.fragments

import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationUiState

internal object CountMapper : Function1<ConversationUiState, Int> {
    override fun invoke(it: ConversationUiState): Int {
        return it.count()
    }
}
