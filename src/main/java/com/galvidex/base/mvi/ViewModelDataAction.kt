/*
 * Fun interface, so a lambda can act on a view model with view state data.
 */
package com.galvidex.base.mvi

fun interface ViewModelDataAction<T : MVIViewModel<*, *, *>, D : ViewState<*>> {
    suspend fun handleViewModelData(viewModel: T, data: D)
}
