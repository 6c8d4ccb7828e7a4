/*
 * Stops the AudioRecorder; it changes no view model state itself.
 */
package app.conversation.audio

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.util.audio.recorder.AudioRecorder

class AudioRecordStopAction(
    private val audioRecorder: AudioRecorder
) : SuspendTask {
    override suspend fun execute() {
        audioRecorder.stopRecording()
    }
}
