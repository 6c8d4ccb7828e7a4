package audioreducers

import audiomessage.AudioMessageState
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewState

/**
 * The recording stopped and its file is at [audioRecordPath]: it waits to be sent or discarded.
 */
class AudioMessageRecordingReducer(
    private val audioRecordPath: String,
) : ViewStateMapper<AudioMessageViewState> {
    override suspend fun reduce(viewState: AudioMessageViewState): AudioMessageViewState =
        viewState.copy(
            audioMessageState = AudioMessageState.RECORDING_FINISHED,
            audioRecordPath = audioRecordPath,
        )
}
