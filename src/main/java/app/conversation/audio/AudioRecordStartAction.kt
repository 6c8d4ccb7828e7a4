/*
 * Starts the recorder with a fixed duration cap, then dispatches CancelRecording to the view
 * model.
 */
package app.conversation.audio

import android.annotation.SuppressLint
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewModel
import com.galvidex.textfree.call.util.audio.recorder.AudioRecorder

class AudioRecordStartAction(
    private val audioRecorder: AudioRecorder,
    private val viewModel: AudioMessageViewModel
) : SuspendTask {
    /**
     * Lint's missing-permission check is suppressed here, so holding the recording permission
     * before execute runs is left to the caller.
     */
    @SuppressLint("MissingPermission")
    override suspend fun execute() {
        audioRecorder.startRecording(MAX_DURATION)
        viewModel.onIntent(AudioMessageAction.ReducerAction.CancelRecording)
    }

    private companion object {
        const val MAX_DURATION = 91_000L
    }
}
