package com.galvidex.textfree.call.inbox.viewmodel.reducers

import com.galvidex.textfree.call.inbox.viewmodel.InboxViewState
import javax.inject.Inject

/**
 * Leaves bulk edit mode.
 */
class ClearSelectionReducer @Inject constructor() {

    /**
     * Returns a state transform that unselects every item and turns selection mode off.
     */
    internal fun clearSelection(): (InboxViewState) -> InboxViewState = { viewState ->
        viewState.copy(selectedInboxItemIds = emptyList(), isSelectionModeActive = false)
    }
}
