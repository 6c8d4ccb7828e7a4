package com.galvidex.common.credential.usecase

import com.galvidex.common.credential.entities.SmartLockUserCredentials
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier
import smartlock.CredentialResult
import smartlock.SmartLockCredentialsStore
import javax.inject.Inject

/**
 * Removes the given credentials from Smart Lock, on the IO dispatcher; a failure comes back in the
 * result.
 */
class DeleteSmartLockCredentialsUseCase @Inject constructor(
    private val credentialsStore: SmartLockCredentialsStore,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(credentials: SmartLockUserCredentials): CredentialResult =
        withContext(ioDispatcher) {
            credentialsStore.deleteCredentials(credentials)
        }
}
