/*
 * Builds the view-state reducer for each audio-message ReducerAction from that intent's own
 * fields. Every UserEvent yields null, and those are the events AudioMessageActionFactory turns
 * into tasks instead.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.factories

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewState
import com.galvidex.utilities.date.PingerDateUtils
import javax.inject.Inject
import audioreducers.AudioMessageClearReducer
import audioreducers.AudioMessageDurationReducer
import audioreducers.AudioMessageErrorReducer
import audioreducers.AudioMessageIdleReducer
import audioreducers.AudioMessagePlaybackReducer
import audioreducers.AudioMessageProgressReducer
import audioreducers.AudioMessageRecordingReducer
import audioreducers.AudioMessageStopReducer

/**
 * pingerDateUtils is the only injected dependency, and it is handed on only to the reducer built
 * for UpdateProgressReducer.
 */
class AudioMessageReducerFactory @Inject constructor(
    private val pingerDateUtils: PingerDateUtils
) {
    /**
     * Each branch passes only the fields its chosen reducer takes. For example,
     * UpdateProgressReducer supplies progress plus pingerDateUtils to AudioMessageDurationReducer,
     * and UpdateAudio supplies audioPath and totalDuration to AudioMessageErrorReducer. To see
     * which reducer handles an intent, read its branch rather than matching names. The when has no
     * else branch, so every AudioMessageAction subtype must fall under one of these cases.
     */
    fun createReducer(intent: AudioMessageAction): ViewStateMapper<AudioMessageViewState>? = when (intent) {
        is AudioMessageAction.ReducerAction.CancelRecording -> AudioMessageIdleReducer()
        is AudioMessageAction.ReducerAction.StopRecordingAudioMessage -> AudioMessageRecordingReducer(intent.audioRecordPath)
        is AudioMessageAction.ReducerAction.DiscardRecording -> AudioMessageClearReducer()
        is AudioMessageAction.ReducerAction.UpdateTotalDurationReducer -> AudioMessagePlaybackReducer(intent.totalDuration)
        is AudioMessageAction.ReducerAction.UpdateProgressReducer -> AudioMessageDurationReducer(intent.progress, pingerDateUtils)
        is AudioMessageAction.ReducerAction.UpdateSendButtonState -> AudioMessageStopReducer(intent.isEnabled)
        is AudioMessageAction.ReducerAction.UpdatePlayerState -> AudioMessageProgressReducer(intent.playerState)
        is AudioMessageAction.ReducerAction.UpdateAudio -> AudioMessageErrorReducer(intent.audioPath, intent.totalDuration)
        is AudioMessageAction.UserEvent -> null
    }
}
