/*
 * Handles a listened audio message by asking the conversation view model to reset the
 * conversation, then logging a fixed analytics event name.
 */
package app.conversation.audio

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationEffect
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel

class ListenedAudioAnalyticsAction(
    private val analytics: AnalyticsLogger2,
    private val viewModel: ConversationViewModel
) : SuspendTask {
    override suspend fun execute() {
        viewModel.sendCommand(ConversationEffect.ResetConversation)
        analytics.logEvent(eventName = "Listened Audio Message")
    }
}
