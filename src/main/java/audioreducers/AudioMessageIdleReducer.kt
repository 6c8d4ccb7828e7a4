package audioreducers

import audiomessage.AudioMessageState
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewState

/**
 * A recording has just started: the state is RECORDING from zero, with no file yet.
 */
class AudioMessageIdleReducer : ViewStateMapper<AudioMessageViewState> {
    override suspend fun reduce(viewState: AudioMessageViewState): AudioMessageViewState =
        viewState.copy(
            audioMessageState = AudioMessageState.RECORDING,
            audioRecordPath = null,
            progress = 0,
            totalDuration = -1,
        )
}
