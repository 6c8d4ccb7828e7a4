package com.galvidex.base.mvi

/**
 * Action to be performed on the view model.
 */
fun interface ViewModelAction<T : MVIViewModel<*, *, *>> {
    /**
     * T may be any MVIViewModel, whatever its three type arguments.
     */
    suspend fun handleViewModel(viewModel: T)
}
