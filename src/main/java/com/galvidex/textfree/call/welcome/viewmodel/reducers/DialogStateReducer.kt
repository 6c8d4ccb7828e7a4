/*
 * Maps a welcome screen state to one that reflects an optional message dialog, as one
 * ViewStateMapper step.
 */
package com.galvidex.textfree.call.welcome.viewmodel.reducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.util.MessageDialog
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeState

class DialogStateReducer(private val dialog: MessageDialog?) :
    ViewStateMapper<WelcomeState> {

    // Showing a dialog also clears the loading dialog
    override suspend fun reduce(viewState: WelcomeState): WelcomeState {
        // A null dialog only hides the message dialog, and the loading dialog is left as it was.
        return dialog
            ?.let { viewState.copy(messageDialog = it, loadingDialog = null) }
            ?: viewState.copy(
                messageDialog = null
            )
    }
}
