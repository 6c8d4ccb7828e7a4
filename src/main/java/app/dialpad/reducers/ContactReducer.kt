/*
 * Sets the dialpad state's contact to the one given at construction, replacing any earlier
 * contact; passing null clears it.
 */
package app.dialpad.reducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewState

open class ContactReducer(private val contact: ContactItem?) : ViewStateMapper<DialpadViewState> {

    override suspend fun reduce(viewState: DialpadViewState): DialpadViewState {
        return viewState.copy(contact = contact)
    }
}
