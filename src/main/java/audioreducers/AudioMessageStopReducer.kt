/*
 * Sets only the send button's enabled flag in the audio message view state; the recording state,
 * file and durations are copied over unchanged.
 */
package audioreducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewState

/**
 * Turns the send button on or off.
 */
class AudioMessageStopReducer(
    private val isEnabled: Boolean,
) : ViewStateMapper<AudioMessageViewState> {
    override suspend fun reduce(viewState: AudioMessageViewState): AudioMessageViewState =
        viewState.copy(isSendEnabled = isEnabled)
}
