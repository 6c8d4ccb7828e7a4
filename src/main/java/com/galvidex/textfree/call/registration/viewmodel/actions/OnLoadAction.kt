/*
 * Prefills the registration form's username on load by writing data.prefillUsername into the
 * credentials of the current state.
 */
package com.galvidex.textfree.call.registration.viewmodel.actions

import com.galvidex.base.mvi.ViewModelDataAction
import com.galvidex.textfree.call.registration.viewmodel.RegistrationAction
import com.galvidex.textfree.call.registration.viewmodel.RegistrationViewModel
import contacts2.ContactType
import javax.inject.Inject

internal open class OnLoadAction @Inject constructor() :
    ViewModelDataAction<RegistrationViewModel, RegistrationAction.FormAction.OnLoad> {
    override suspend fun handleViewModelData(
        viewModel: RegistrationViewModel,
        data: RegistrationAction.FormAction.OnLoad
    ) {
        viewModel.reduceState { oldViewState ->
            val updatedCredentials = oldViewState.registrationInfo.credentials.run {
                // The target field depends on credentialType: PHONE fills phoneNumberRegistered,
                // and every other type fills email. For example, an email credential gets email =
                // prefillUsername and keeps its phone number. Nothing else in the state changes.
                when (credentialType) {
                    ContactType.PHONE -> copy(
                        phoneNumberRegistered = data.prefillUsername
                    )

                    else -> copy(email = data.prefillUsername)
                }
            }

            oldViewState.copy(
                registrationInfo = oldViewState.registrationInfo.copy(
                    credentials = updatedCredentials
                )
            )
        }
    }
}
