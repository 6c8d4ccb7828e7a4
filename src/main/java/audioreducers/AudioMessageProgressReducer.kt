/*
 * Copies the player's playback state into the audio message view state; every other field,
 * including the recording state and progress, is left as it was.
 */
package audioreducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewState
import com.galvidex.textfree.call.util.PlaybackController

/**
 * Stores whether the finished recording is playing.
 */
class AudioMessageProgressReducer(
    private val playerState: PlaybackController.PlaybackState,
) : ViewStateMapper<AudioMessageViewState> {
    override suspend fun reduce(viewState: AudioMessageViewState): AudioMessageViewState =
        viewState.copy(playerState = playerState)
}
