/*
 * Defines the closed set of audio message actions in two sealed groups: reducer actions carrying
 * plain values such as durations, progress, paths and flags, and user events carrying the
 * AudioMessageController or AudioRecorder they concern. Both are sealed, so a when over either
 * group can be exhaustive without an else branch.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel

import com.galvidex.base.mvi.ViewState
import com.galvidex.common.multiple.accounts.presentation.AccountSelectorViewState
import com.galvidex.textfree.call.util.AudioMessageController
import com.galvidex.textfree.call.util.PlaybackController
import com.galvidex.textfree.call.util.audio.recorder.AudioRecorder

sealed class AudioMessageAction : ViewState<AccountSelectorViewState> {

    sealed class ReducerAction : AudioMessageAction() {

        data class UpdateSendButtonState(val isEnabled: Boolean) : ReducerAction()

        data class UpdateTotalDurationReducer(val totalDuration: Long) : ReducerAction()

        data class UpdateProgressReducer(val progress: Long) : ReducerAction()

        data class UpdatePlayerState(val playerState: PlaybackController.PlaybackState) : ReducerAction()

        data class UpdateAudio(val audioPath: String, val totalDuration: Long) : ReducerAction()

        data class StopRecordingAudioMessage(val audioRecordPath: String) : ReducerAction()

        /**
         * These are objects, not data classes, because they carry no values and one shared
         * instance serves every dispatch.
         */
        object CancelRecording : ReducerAction()

        object DiscardRecording : ReducerAction()
    }

    sealed class UserEvent : AudioMessageAction() {

        /**
         * The controller is nullable, so code handling SendMessage or CloseAudioRecording must
         * also accept a null controller.
         */
        data class SendMessage(val playbackController: AudioMessageController?) : UserEvent()

        data class CloseAudioRecording(val playbackController: AudioMessageController?) : UserEvent()

        data class StartAudioRecording(val audioRecorder: AudioRecorder) : UserEvent()

        data class StopAudioRecording(val audioRecorder: AudioRecorder) : UserEvent()

        data class AudioRecordingEnded(val audioRecordPath: String, val shouldResetRecording: Boolean, val duration: Long) : UserEvent()
    }
}
