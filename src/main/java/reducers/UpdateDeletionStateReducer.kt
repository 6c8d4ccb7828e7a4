package reducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.voicemailgreeting.GreetingDeletionState
import com.galvidex.textfree.call.voicemailgreeting.VoicemailGreetingViewState

/**
 * Puts the given deletion state into the voicemail greeting view state.
 */
class UpdateDeletionStateReducer(
    private val state: GreetingDeletionState
) : ViewStateMapper<VoicemailGreetingViewState> {

    override suspend fun reduce(viewState: VoicemailGreetingViewState): VoicemailGreetingViewState =
        viewState.copy(greetingDeletionState = state)
}
