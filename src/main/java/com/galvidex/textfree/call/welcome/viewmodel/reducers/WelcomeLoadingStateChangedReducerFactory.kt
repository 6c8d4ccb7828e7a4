/*
 * Builds welcome state functions that set the loading dialog, while LoadingDialogReducer stays
 * internal.
 */
package com.galvidex.textfree.call.welcome.viewmodel.reducers

import com.galvidex.textfree.call.welcome.viewmodel.WelcomeState
import loading.LoadingDialog
import javax.inject.Inject

class WelcomeLoadingStateChangedReducerFactory @Inject constructor() {

    /**
     * Each call returns a new reducer bound to the given value.
     */
    fun createReducer(loadingDialog: LoadingDialog?): (WelcomeState) -> WelcomeState {
        return LoadingDialogReducer(loadingDialog)
    }
}
