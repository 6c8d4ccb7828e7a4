package messaging.reducers

import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageReducer
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageViewState

/**
 * Reducer that adds user selected contacts to the NewMessageViewState.
 *
 * @param selectedContacts list of ContactItem objects to add to the view state
 */
internal class SelectedContactsReducer(
    private val selectedContacts: List<ContactItem>
) : NewMessageReducer {

    /**
     * Adds selected contacts to the view state
     */
    override suspend fun reduce(viewState: NewMessageViewState): NewMessageViewState {
        // This replaces selectedDestinations entirely. An empty list clears the selection, and the
        // other fields carry over from the copy.
        return viewState.copy(
            selectedDestinations = selectedContacts
        )
    }
}
