/*
 * Its only effect is to ask the conversation view model to hide the keyboard by sending the
 * HideKeyboard effect.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationEffect
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel

class ConversationViewModelAction(
    private val viewModel: ConversationViewModel
) : SuspendTask {
    override suspend fun execute() {
        viewModel.sendCommand(ConversationEffect.HideKeyboard)
    }
}
