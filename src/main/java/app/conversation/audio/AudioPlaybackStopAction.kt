/*
 * Sends the recorded audio as a message, discards the draft recording, then resumes the playback
 * controller if the player state is playing.
 */
package app.conversation.audio

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageEffect
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewModel
import com.galvidex.textfree.call.util.AudioMessageController
import com.galvidex.textfree.call.util.PlaybackController

class AudioPlaybackStopAction(
    private val playbackController: AudioMessageController?,
    private val viewModel: AudioMessageViewModel
) : SuspendTask {
    override suspend fun execute() {
        // The send effect is built from the current path before DiscardRecording is dispatched; a
        // null path is passed on as it is.
        viewModel.sendCommand(AudioMessageEffect.SendAudioMessage(viewModel.currentState.audioRecordPath))
        viewModel.onIntent(AudioMessageAction.ReducerAction.DiscardRecording)
        when (viewModel.currentState.playerState) {
            PlaybackController.PlaybackState.PLAYING -> playbackController?.resumeAudio()
            else -> {}
        }
    }
}
