package audioreducers

import audiomessage.AudioMessageState
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewState

/**
 * Restores a recording kept from before (a draft): its file and length, ready to be sent.
 */
class AudioMessageErrorReducer(
    private val audioPath: String,
    private val totalDuration: Long,
) : ViewStateMapper<AudioMessageViewState> {
    override suspend fun reduce(viewState: AudioMessageViewState): AudioMessageViewState =
        viewState.copy(
            audioMessageState = AudioMessageState.RECORDING_FINISHED,
            audioRecordPath = audioPath,
            totalDuration = totalDuration,
        )
}
