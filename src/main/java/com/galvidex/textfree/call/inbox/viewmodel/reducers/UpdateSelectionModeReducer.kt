/*
 * Produces a function that copies an inbox view state with its selection-mode flag set to a given
 * value.
 */
package com.galvidex.textfree.call.inbox.viewmodel.reducers

import com.galvidex.textfree.call.inbox.viewmodel.InboxViewState
import javax.inject.Inject

internal class UpdateSelectionModeReducer @Inject constructor() {

    /**
     * The flag is fixed here, but the state is read only when the returned function runs.
     */
    fun create(isSelectionModeActive: Boolean): (InboxViewState) -> InboxViewState = { viewState ->
        viewState.copy(isSelectionModeActive = isSelectionModeActive)
    }
}
