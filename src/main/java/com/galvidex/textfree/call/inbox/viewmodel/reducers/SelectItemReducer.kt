package com.galvidex.textfree.call.inbox.viewmodel.reducers

import com.galvidex.textfree.call.inbox.viewmodel.InboxViewState
import inbox.InboxItem
import inbox.uniqueItemId
import javax.inject.Inject

/**
 * Selects or unselects one inbox item in bulk edit mode.
 */
class SelectItemReducer @Inject constructor() {

    /**
     * Returns a state transform that toggles [inboxItem] in the selection. Selection mode stays on
     * while at least one item is selected.
     */
    internal fun selectItem(inboxItem: InboxItem): (InboxViewState) -> InboxViewState = { viewState ->
        val itemId = inboxItem.uniqueItemId()
        val selectedIds = if (itemId in viewState.selectedInboxItemIds) {
            viewState.selectedInboxItemIds - itemId
        } else {
            viewState.selectedInboxItemIds + itemId
        }
        viewState.copy(
            selectedInboxItemIds = selectedIds,
            isSelectionModeActive = selectedIds.isNotEmpty()
        )
    }
}
