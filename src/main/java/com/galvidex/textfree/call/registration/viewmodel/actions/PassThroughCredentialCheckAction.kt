package com.galvidex.textfree.call.registration.viewmodel.actions

import com.galvidex.textfree.call.registration.viewmodel.RegistrationAction
import com.galvidex.textfree.call.registration.viewmodel.RegistrationViewModel
import javax.inject.Inject

/**
 * Every availability check ends the same way: registration is enabled in state, then a Register
 * intent carries the same registration info onward.
 */
internal class PassThroughCredentialCheckAction @Inject constructor() : CheckCredentialsAvailabilityAction {

    override suspend fun handleViewModelData(
        viewModel: RegistrationViewModel,
        data: RegistrationAction.FormAction.CheckCredentialsAvailability
    ) {
        // This is a pass-through implementation that allows registration to proceed
        // without checking credentials availability
        viewModel.reduceState { it.copy(isRegistrationAllowed = true) }
        
        // Send the register action directly
        viewModel.sendIntent(RegistrationAction.FormAction.Register(data.registrationInfo))
    }
}
