/*
 * Asks the view to show a voicemail's full transcription by sending a ViewVoicemailTranscription
 * effect with the transcription text, timestamp, duration in seconds and conversation item id.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationEffect
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import playback.PlaybackState

class VoiceMailPlaybackAction internal constructor(
    private val viewModel: ConversationViewModel,
    private val voiceMailIntent: PlaybackState.ViewFullTranscription,
    private val conversationItemId: Long,
    private val timestamp: Long,
    private val durationSeconds: Long
) : SuspendTask{
    override suspend fun execute() {
        // When the item has no text data, no effect is sent and the action does nothing.
        voiceMailIntent.item.textData?.let { data ->
            viewModel.sendCommand(
                ConversationEffect.ViewVoicemailTranscription(
                    data,
                    timestamp,
                    durationSeconds,
                    conversationItemId,
                )
            )
        }
    }

}
