/*
 * Resends the conversation's most recent failed message. execute reads that item from the view
 * model's current state, then queues its conversion and resend on the message sender thread
 * instead of doing them in the calling coroutine.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import app.messaging2.CommunicationsRefresher
import app.conversation.model.ConversationMessageItem
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import com.galvidex.textfree.call.holder.conversation.converters.ConversationItemConverter
import com.galvidex.textfree.call.messages.sender.base.MessageSenderManager

class RetryLastFailedMessageAction(
    private val viewModel: ConversationViewModel,
    private val conversationItemConverter: ConversationItemConverter,
    private val communicationsAPI: CommunicationsRefresher,
    private val messageSenderManager: MessageSenderManager
) : SuspendTask {

    private fun retryFailedMessage(lastFailedMessage: ConversationMessageItem) {
        // If the converter returns null for the item, nothing is resent and no error is reported.
        conversationItemConverter.convert(lastFailedMessage)?.let { conversationItem ->
            communicationsAPI.resendMessage(conversationItem)
        }
    }

    override suspend fun execute() {
        // The failed item is read when execute runs. If the state holds none, nothing is posted to
        // the sender thread.
        viewModel.currentState.lastItemWithError?.let { lastFailedMessage ->
            messageSenderManager.postToSenderThread { retryFailedMessage(lastFailedMessage) }
        }
    }

}
