/*
 * Retrieves saved credentials from the credential store on the injected dispatcher and returns the
 * CredentialResult to the suspended caller.
 */
package com.galvidex.textfree.call.login

import com.galvidex.base.coroutines.DispatcherQualifier
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import smartlock.CredentialResult
import smartlock.SmartLockCredentialsStore
import javax.inject.Inject

class LoginWithSmartLockUseCase @Inject constructor(
    private val smartLockRepository: SmartLockCredentialsStore,
    @DispatcherQualifier private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * The caller suspends until retrieval finishes, and the store call stays off the caller's
     * thread.
     */
    suspend fun execute(): CredentialResult = withContext(ioDispatcher) {
        smartLockRepository.retrieveCredentials()
    }
}
