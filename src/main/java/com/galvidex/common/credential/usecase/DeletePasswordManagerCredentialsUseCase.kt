/*
 * Runs the password manager client's validateCredentials call for the given credentials on the
 * injected IO-qualified dispatcher and hands its PasswordManagerResult back unchanged.
 */
package com.galvidex.common.credential.usecase

import app.credential.PasswordManagerClient
import app.credential.PasswordManagerResult
import com.galvidex.common.credential.entities.PasswordManagerUserCredentials
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import javax.inject.Inject
import qualifier.ConnectionQualifier

class DeletePasswordManagerCredentialsUseCase @Inject constructor(
    private val credentialsRepository: PasswordManagerClient,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) {
    suspend fun deleteCredentials(passwordManagerUserCredentials: PasswordManagerUserCredentials): PasswordManagerResult =
        withContext(ioDispatcher) {
            credentialsRepository.validateCredentials(passwordManagerUserCredentials)
        }
}
