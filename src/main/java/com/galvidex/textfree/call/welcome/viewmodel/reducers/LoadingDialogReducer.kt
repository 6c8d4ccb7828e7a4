/*
 * Sets the welcome state's loading dialog to the held value as a plain state function, and null
 * clears it.
 */
package com.galvidex.textfree.call.welcome.viewmodel.reducers

import com.galvidex.textfree.call.welcome.viewmodel.WelcomeState
import loading.LoadingDialog

internal class LoadingDialogReducer(private val loadingDialog: LoadingDialog?) :
    (WelcomeState) -> WelcomeState {
    override fun invoke(state: WelcomeState): WelcomeState {
        return state.copy(loadingDialog = loadingDialog)
    }
}
