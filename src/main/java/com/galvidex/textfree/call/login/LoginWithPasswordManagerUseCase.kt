/*
 * Loads credentials through the password manager client on an injected dispatcher, and is called
 * directly as a suspending function.
 */
package com.galvidex.textfree.call.login

import app.credential.PasswordManagerClient
import app.credential.PasswordManagerResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier
import javax.inject.Inject

class LoginWithPasswordManagerUseCase @Inject constructor(
    private val credentialsRepository: PasswordManagerClient,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * withContext moves the load onto ioDispatcher and hands its result back to the caller
     * unchanged.
     */
    suspend operator fun invoke(): PasswordManagerResult = withContext(ioDispatcher) {
        credentialsRepository.loadCredentials()
    }
}
