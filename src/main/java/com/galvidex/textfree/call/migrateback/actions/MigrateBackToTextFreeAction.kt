/*
 * Runs the migrate-back use case for the view model: loading is switched on first, the use case is
 * awaited, and each of its three outcomes clears loading and then sends exactly one
 * MigrateBackAction command.
 */
package com.galvidex.textfree.call.migrateback.actions

import com.galvidex.base.mvi.ViewModelAction
import com.galvidex.textfree.call.migrateback.domain.usecase.MigrateBackToTextFreeUsecase
import com.galvidex.textfree.call.migrateback.viewmodel.MigrateBackViewModel
import app.migration2.MigrateBackAction
import javax.inject.Inject

class MigrateBackToTextFreeAction @Inject constructor(
    private val migrateBackToTextFreeUsecase: MigrateBackToTextFreeUsecase
) : ViewModelAction<MigrateBackViewModel> {
    override suspend fun handleViewModel(viewModel: MigrateBackViewModel) {
        viewModel.setLoading(true)

        // Loading is cleared only inside these branches, so if the use case throws, isLoading
        // stays true.
        when (migrateBackToTextFreeUsecase()) {
            MigrateBackToTextFreeUsecase.Outcome.Succeeded -> {
                viewModel.setLoading(false)
                viewModel.sendCommand(MigrateBackAction.Confirm)
            }

            MigrateBackToTextFreeUsecase.Outcome.Retryable -> {
                viewModel.setLoading(false)
                viewModel.sendCommand(MigrateBackAction.Close)
            }

            MigrateBackToTextFreeUsecase.Outcome.Failed -> {
                viewModel.setLoading(false)
                viewModel.sendCommand(MigrateBackAction.Retry)
            }
        }
    }

    /**
     * Changes only isLoading through reduceState; every other field is kept by copy.
     */
    private fun MigrateBackViewModel.setLoading(isLoading: Boolean) {
        reduceState { state -> state.copy(isLoading = isLoading) }
    }
}
