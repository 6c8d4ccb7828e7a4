/*
 * Swaps in an edited entry in the delete-account reasons list of the view state, copying every
 * other field unchanged.
 */
package app.closeaccount

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.closeaccount.reasons.viewmodel.DeleteAccountReasonsViewState
import com.galvidex.common.closeaccount.reasons.viewmodel.ReasonUiModel

/**
 * [ViewStateMapper] that updates a single reason by matching on the reason key.
 */
internal class ReasonUpdateReducer(
    private val updatedReason: ReasonUiModel
) : ViewStateMapper<DeleteAccountReasonsViewState> {

    override suspend fun reduce(viewState: DeleteAccountReasonsViewState): DeleteAccountReasonsViewState =
        viewState.copy(
            reasons = viewState.reasons.map {
                // Every element whose reason equals the updated one is replaced and the list order
                // is kept. With no match, the list keeps the same items.
                if (it.reason == updatedReason.reason) updatedReason else it
            }
        )
}
