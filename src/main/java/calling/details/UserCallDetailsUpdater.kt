/*
 * Mapper that recomputes a view state's call details from the contact already in that state plus
 * incoming-call metadata fixed at construction.
 */
package calling.details

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.calling.viewmodel.UserCallDetailsProvider
import com.galvidex.textfree.call.calling.viewmodel.UserCallDetailsViewState
import incoming.IncomingCallMetadata

class UserCallDetailsUpdater(
    private val incomingCallMetadata: IncomingCallMetadata,
    private val userCallDetailsProvider: UserCallDetailsProvider
) : ViewStateMapper<UserCallDetailsViewState> {

    /**
     * Only userCallDetails changes; the contact passed in is whatever the state holds when reduce
     * runs.
     */
    override suspend fun reduce(viewState: UserCallDetailsViewState) =
        viewState.copy(
            userCallDetails = userCallDetailsProvider.getCallDetails(
                viewState.contact,
                incomingCallMetadata
            )
        )
}
