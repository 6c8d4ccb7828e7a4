package reducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.beans.Greeting
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsViewState

/**
 * Puts the given greetings and the active one (null when none is selected) into the view state.
 */
class GreetingSelectionChangedReducer(
    private val voicemailGreetings: List<Greeting>,
    private val activeVoicemailGreeting: Greeting?
) : ViewStateMapper<VoicemailGreetingsViewState> {

    override suspend fun reduce(viewState: VoicemailGreetingsViewState): VoicemailGreetingsViewState =
        viewState.copy(
            voicemailGreetings = voicemailGreetings,
            activeVoicemailGreeting = activeVoicemailGreeting
        )
}
