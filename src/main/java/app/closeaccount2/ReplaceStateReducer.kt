/*
 * Reducer that discards the current close-account confirmation state and substitutes a fixed one.
 */
package app.closeaccount2

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.closeaccount.confirmation.viewmodel.CloseAccountConfirmationViewState

/**
 * Replaces the whole view state.
 */
class ReplaceStateReducer(
    private val newState: CloseAccountConfirmationViewState,
) : ViewStateMapper<CloseAccountConfirmationViewState> {
    /**
     * Ignores the incoming viewState entirely, so reducing any state returns the same newState
     * instance.
     */
    override suspend fun reduce(viewState: CloseAccountConfirmationViewState): CloseAccountConfirmationViewState {
        return newState
    }
}
