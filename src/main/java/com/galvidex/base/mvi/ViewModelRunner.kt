/*
 * Wraps a suspend lambda as a ViewModelAction that receives the given view model.
 */
package com.galvidex.base.mvi

class ViewModelRunner<T : MVIViewModel<*, *, *>>(
    private val run: suspend (T) -> Unit
) : ViewModelAction<T> {
    override suspend fun handleViewModel(viewModel: T) {
        run(viewModel)
    }
}
