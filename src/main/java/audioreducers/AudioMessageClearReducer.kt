package audioreducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewState

/**
 * The recording was discarded: everything goes back to the initial, idle state.
 */
class AudioMessageClearReducer : ViewStateMapper<AudioMessageViewState> {
    override suspend fun reduce(viewState: AudioMessageViewState): AudioMessageViewState =
        AudioMessageViewState()
}
