/*
 * Mapper that replaces a call-details view state with whatever its withCallDetails returns, given
 * the contact and call details fixed at construction.
 */
package calling.details

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.calling.viewmodel.UserCallDetailsViewState
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import app.calls.UserCallDetails

class ContactCallUpdater(
    private val contact: ContactItem,
    private val userCallDetails: UserCallDetails
) : ViewStateMapper<UserCallDetailsViewState> {

    override suspend fun reduce(viewState: UserCallDetailsViewState) = viewState.withCallDetails(contact, userCallDetails)
}
