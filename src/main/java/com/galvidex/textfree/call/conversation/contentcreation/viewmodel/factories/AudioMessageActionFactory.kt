/*
 * Turns each audio-message user event into a SuspendTask built from the event's payload and, where
 * needed, the view model passed in. Every ReducerAction gets null here, while
 * AudioMessageReducerFactory returns null for every UserEvent, so any intent gets non-null work
 * from exactly one of the two factories.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.factories

import app.conversation.audio.AudioMessageCleanupAction
import app.conversation.audio.AudioMessageReadyAction
import app.conversation.audio.AudioPlaybackStopAction
import app.conversation.audio.AudioRecordStartAction
import app.conversation.audio.AudioRecordStopAction
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewModel
import com.galvidex.utilities.file.FileHandler
import javax.inject.Inject

class AudioMessageActionFactory @Inject constructor(
    private val fileHandler: FileHandler
) {
    /**
     * A new task is built on every call and nothing is cached. The injected fileHandler reaches
     * only the cleanup task for CloseAudioRecording, and StopAudioRecording is the only event
     * whose task gets no view model.
     */
    fun createAction(intent: AudioMessageAction, audioMessageViewModel: AudioMessageViewModel): SuspendTask? = when (intent) {
        is AudioMessageAction.UserEvent.StartAudioRecording -> AudioRecordStartAction(intent.audioRecorder, audioMessageViewModel)
        is AudioMessageAction.UserEvent.StopAudioRecording -> AudioRecordStopAction(intent.audioRecorder)
        is AudioMessageAction.UserEvent.AudioRecordingEnded ->
            AudioMessageReadyAction(intent.audioRecordPath, intent.shouldResetRecording, intent.duration, audioMessageViewModel)
        is AudioMessageAction.UserEvent.CloseAudioRecording ->
            AudioMessageCleanupAction(audioMessageViewModel, intent.playbackController, fileHandler)
        is AudioMessageAction.UserEvent.SendMessage ->
            AudioPlaybackStopAction(intent.playbackController, audioMessageViewModel)
        is AudioMessageAction.ReducerAction -> null
    }
}
