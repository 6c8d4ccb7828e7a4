/*
 * Stores a recording or playback position in the audio message view state, both as raw
 * milliseconds and as a label formatted from whole seconds.
 */
package audioreducers

import app.resources.StringIds
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AudioMessageViewState
import com.galvidex.utilities.date.PingerDateUtils

/**
 * Stores the recording or playback position in milliseconds and its label, for example "1:05".
 */
class AudioMessageDurationReducer(
    private val progress: Long,
    private val pingerDateUtils: PingerDateUtils,
) : ViewStateMapper<AudioMessageViewState> {
    /**
     * Integer division drops the leftover milliseconds before formatting, so 65999 ms and 65000 ms
     * both become 65 seconds and get the same label.
     */
    override suspend fun reduce(viewState: AudioMessageViewState): AudioMessageViewState =
        viewState.copy(
            progress = progress,
            timestamp = pingerDateUtils.formatDuration(progress / 1000, StringIds.duration_format_minutes),
        )
}
