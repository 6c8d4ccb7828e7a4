/*
 * Saves the just-registered credentials to the device password manager and reports the outcome to
 * the Registration screen as an effect. On the IO dispatcher it picks the username from the
 * credential type, builds PasswordManagerUserCredentials with the registration password, calls
 * StoreLocalCredentialsUseCase, and maps the result's exception to either a saved or a failed
 * effect.
 */
package com.galvidex.textfree.call.registration.viewmodel.actions

import com.google.android.gms.common.api.ResolvableApiException
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.ViewModelDataAction
import com.galvidex.common.credential.entities.PasswordManagerUserCredentials
import com.galvidex.textfree.call.registration.domain.usecases.StoreLocalCredentialsUseCase
import com.galvidex.textfree.call.registration.viewmodel.RegistrationAction
import com.galvidex.textfree.call.registration.viewmodel.RegistrationEffect
import com.galvidex.textfree.call.registration.viewmodel.RegistrationViewModel
import contacts2.ContactType
import javax.inject.Inject
import kotlinx.coroutines.withContext
import logging.Logger2

/**
 * Action that handles password manager credentials storage
 */
internal class RegisterCredentialsAction @Inject constructor(
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val storeLocalCredentialsUseCase: StoreLocalCredentialsUseCase
) : ViewModelDataAction<RegistrationViewModel, RegistrationAction.FormAction.SaveCredentialsWithPasswordManager> {

    override suspend fun handleViewModelData(
        viewModel: RegistrationViewModel,
        data: RegistrationAction.FormAction.SaveCredentialsWithPasswordManager
    ) {
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            // Email registrations use the email as the username. Every other credential type uses
            // phoneNumberRegistered.
            val username = if (data.registrationInfo.credentials.credentialType == ContactType.EMAIL) {
                data.registrationInfo.credentials.email
            } else {
                data.registrationInfo.credentials.phoneNumberRegistered
            }
            
            val userCredentials = PasswordManagerUserCredentials(
                password = data.registrationInfo.credentials.password,
                username = username
            )
            
            val result = storeLocalCredentialsUseCase.storeCredentials(userCredentials)
            
            // No exception means success. A ResolvableApiException is passed along inside the
            // failure effect so its receiver has the exception to resolve. Any other exception is
            // logged here, and the failure effect carries no exception.
            val effect = when (val exception = result.exception) {
                null -> RegistrationEffect.PasswordManagerCredentialsSaved
                is ResolvableApiException -> RegistrationEffect.PasswordManagerCredentialsFailedToSave(exception)
                else -> {
                    Logger2.logException(exception)
                    RegistrationEffect.PasswordManagerCredentialsFailedToSave()
                }
            }
            
            viewModel.sendCommand(effect)
        }
    }
}
