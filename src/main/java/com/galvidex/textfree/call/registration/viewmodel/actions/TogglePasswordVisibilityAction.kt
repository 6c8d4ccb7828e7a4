/*
 * Flips shouldShowPassword in the registration view state each time a TogglePasswordVisibility
 * action arrives; the action's data is unused.
 */
package com.galvidex.textfree.call.registration.viewmodel.actions

import com.galvidex.base.mvi.ViewModelDataAction
import com.galvidex.textfree.call.registration.viewmodel.RegistrationAction
import com.galvidex.textfree.call.registration.viewmodel.RegistrationViewModel
import javax.inject.Inject

internal class TogglePasswordVisibilityAction @Inject constructor() :
    ViewModelDataAction<RegistrationViewModel, RegistrationAction.VisibilityAction.TogglePasswordVisibility> {

    override suspend fun handleViewModelData(viewModel: RegistrationViewModel, data: RegistrationAction.VisibilityAction.TogglePasswordVisibility) {
        // Two toggles in a row restore the original visibility.
        viewModel.reduceState { it.copy(shouldShowPassword = !it.shouldShowPassword) }
    }
}
