/*
 * Sets only the recording's total length in the audio message view state; the state, file path and
 * progress are copied over unchanged.
 */
package audioreducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewState

/**
 * Stores the recording's total length in milliseconds.
 */
class AudioMessagePlaybackReducer(
    private val totalDuration: Long,
) : ViewStateMapper<AudioMessageViewState> {
    override suspend fun reduce(viewState: AudioMessageViewState): AudioMessageViewState =
        viewState.copy(totalDuration = totalDuration)
}
