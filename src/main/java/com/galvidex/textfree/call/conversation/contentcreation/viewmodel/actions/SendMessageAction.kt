/*
 * Saves the composer's current text and attachments as a draft for a thread through
 * CommunicationsRefresher. The attachments are read from the view model's state at the moment
 * execute runs. Threads with an id of zero or below are skipped.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions

import app.conversation2.MessageType2
import app.messaging2.CommunicationsRefresher
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewState
import com.galvidex.textfree.call.util.helpers.PingerStringUtils

class SendMessageAction(
    private val threadId: Long,
    private val messageText: String,
    private val draftType: MessageType2?,
    private val contentCreationViewModel: ContentCreationViewModel,
    private val communicationsAPI: CommunicationsRefresher,
    private val pingerStringUtils: PingerStringUtils,
    private val profile: FlavorProfile
): SuspendTask {
    override suspend fun execute() {
        if (threadId > 0) {
            // The profile signature is removed as a suffix so that it is not stored in the draft.
            // A null signature becomes an empty string.
            val messageTextWithoutSuffix = pingerStringUtils.removeSuffix(messageText, profile.signature.orEmpty())
            // The cast throws ClassCastException if currentState is any other state type.
            val state = contentCreationViewModel.currentState as ContentCreationViewState
            // Attachment paths are joined with joinToString's default ", " separator, so paths a
            // and b become "a, b". The draft type becomes null when the original text, before
            // stripping, is empty.
            communicationsAPI.saveDraft(threadId, messageTextWithoutSuffix, state.attachments.joinToString { it.path }, if (messageText.isEmpty()) null else draftType)
        }
    }

}
