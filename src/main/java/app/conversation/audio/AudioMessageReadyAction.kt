/*
 * Finishes a recording: warns with a hint toast when it is shorter than a minimum, records the
 * stop with its path, optionally closes the recorder UI, then sets the total duration and resets
 * progress to zero.
 */
package app.conversation.audio

import app.resources.StringIds
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageEffect
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewModel

class AudioMessageReadyAction(
    private val audioRecordPath: String,
    private val shouldResetRecording: Boolean,
    private val duration: Long,
    private val viewModel: AudioMessageViewModel
) : SuspendTask {
    override suspend fun execute() {
        // Short recordings still go through every step below; e.g. duration 800 is under 1000, so
        // the toast is shown, but the path and duration are still stored.
        if (duration < MIN_DURATION) {
            viewModel.sendCommand(AudioMessageEffect.ShowToast(StringMessage(StringIds.audio_message_hint)))
        }
        viewModel.onIntent(AudioMessageAction.ReducerAction.StopRecordingAudioMessage(audioRecordPath))
        when {
            shouldResetRecording -> viewModel.onIntent(AudioMessageAction.UserEvent.CloseAudioRecording(null))
        }
        viewModel.onIntent(AudioMessageAction.ReducerAction.UpdateTotalDurationReducer(duration))
        viewModel.onIntent(AudioMessageAction.ReducerAction.UpdateProgressReducer(0))
    }

    private companion object {
        const val MIN_DURATION = 1000
    }
}
