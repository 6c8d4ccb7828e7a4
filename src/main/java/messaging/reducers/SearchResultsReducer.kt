package messaging.reducers

import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageReducer
import com.galvidex.textfree.call.messaging.viewmodel.NewMessageViewState

/**
 * Reducer that add search results to the NewMessageViewState.
 *
 * @param searchContactRowItems list of ContactRowItem objects to add to the view state
 */
internal class SearchResultsReducer(
    private val searchContactRowItems: List<ContactRowItem>
) : NewMessageReducer {

    /**
     * Adds the search results to the view state
     */
    override suspend fun reduce(viewState: NewMessageViewState): NewMessageViewState {
        // This replaces allContactRowItems wholesale and does not append. An empty list clears the
        // results, and the other fields carry over.
        return viewState.copy(
            allContactRowItems = searchContactRowItems
        )
    }
}
