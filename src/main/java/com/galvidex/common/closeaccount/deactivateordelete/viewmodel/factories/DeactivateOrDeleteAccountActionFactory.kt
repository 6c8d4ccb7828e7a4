/*
 * Maps each close-account intent to the side-effect task that runs for it, or to null when the
 * intent only changes state. The view model passes itself in, and each created action holds that
 * same view model.
 */
package com.galvidex.common.closeaccount.deactivateordelete.viewmodel.factories

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountIntent
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountViewModel
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.actions.DeactivateOrDeleteAccountNavigateAction
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.actions.DeactivateOrDeleteAccountSubmitAction
import com.galvidex.common.closeaccount.domain.usecase.DeactivateOrDeleteAccountUseCase
import javax.inject.Inject

/**
 * Both the class and createSubmitAction are open, so a subclass can swap in a different submit
 * action and keep the rest of the dispatch.
 */
open class DeactivateOrDeleteAccountActionFactory @Inject constructor(
    private val deactivateOrDeleteAccountUseCase: DeactivateOrDeleteAccountUseCase
) {
    /**
     * A null result means the intent has no task to run.
     */
    fun createAction(
        intent: DeactivateOrDeleteAccountIntent,
        viewModel: DeactivateOrDeleteAccountViewModel
    ): SuspendTask? {
        // There is no else branch, and as a returned expression the when must be exhaustive, so
        // any new intent subtype has to be added to one of these branches.
        return when (intent) {
            is DeactivateOrDeleteAccountIntent.SubmitIntent -> {
                // This goes through the open method so that an override applies; only the selected
                // option is taken from the intent.
                createSubmitAction(intent, viewModel)
            }

            is DeactivateOrDeleteAccountIntent.CloseIntent -> {
                // Closing gets the use case as well as the view model, while submit receives only
                // the selected option and the view model.
                DeactivateOrDeleteAccountNavigateAction(viewModel, deactivateOrDeleteAccountUseCase)
            }

            // These intents only change the state and have no action
            is DeactivateOrDeleteAccountIntent.ReasonIntent,
            is DeactivateOrDeleteAccountIntent.ErrorIntent,
            is DeactivateOrDeleteAccountIntent.BackIntent -> null
        }
    }

    /**
     * The return type is inferred as the submit action class, so an override must return that
     * class or a subclass of it.
     */
    open fun createSubmitAction(
        intent: DeactivateOrDeleteAccountIntent.SubmitIntent,
        viewModel: DeactivateOrDeleteAccountViewModel
    ) = DeactivateOrDeleteAccountSubmitAction(intent.selectedOption, viewModel)
}
