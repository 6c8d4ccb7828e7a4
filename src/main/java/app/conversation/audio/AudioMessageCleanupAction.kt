/*
 * Tears down an audio message draft: deletes the recorded file, discards and dismisses a recording
 * that is not idle, then resumes playback if the state reports playing.
 */
package app.conversation.audio

import audiomessage.AudioMessageState
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageEffect
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewModel
import com.galvidex.textfree.call.util.AudioMessageController
import com.galvidex.textfree.call.util.PlaybackController
import com.galvidex.utilities.file.FileHandler

class AudioMessageCleanupAction(
    private val viewModel: AudioMessageViewModel,
    private val playbackController: AudioMessageController?,
    private val fileHandler: FileHandler
) : SuspendTask {
    override suspend fun execute() {
        val currentState = viewModel.currentState
        // Deletion runs before any state change and takes the path from the snapshot read above; a
        // null path skips it.
        currentState.audioRecordPath?.let(fileHandler::deleteFileOrParentByPath)
        when (currentState.audioMessageState) {
            AudioMessageState.IDLE -> {}
            else -> {
                viewModel.onIntent(AudioMessageAction.ReducerAction.DiscardRecording)
                viewModel.sendCommand(AudioMessageEffect.Dismiss)
            }
        }

        // Reads currentState afresh instead of using the earlier snapshot; with a null controller
        // nothing happens.
        when (viewModel.currentState.playerState) {
            PlaybackController.PlaybackState.PLAYING -> playbackController?.resumeAudio()
            else -> {}
        }
    }
}
