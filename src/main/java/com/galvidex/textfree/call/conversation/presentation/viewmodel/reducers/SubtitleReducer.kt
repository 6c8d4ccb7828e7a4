/*
 * Replaces only the conversation subtitle with the value given at construction; a null subtitle is
 * written as null, clearing any subtitle the state held.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.reducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationState

class SubtitleReducer(private val subtitle: StringMessage?) : ViewStateMapper<ConversationState> {
    override suspend fun reduce(
        viewState: ConversationState,
    ): ConversationState {
        return viewState.copy(
            conversationSubtitle = subtitle
        )
    }
}
