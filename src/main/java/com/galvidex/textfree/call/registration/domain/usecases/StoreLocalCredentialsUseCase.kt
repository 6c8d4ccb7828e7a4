/*
 * Stores login credentials in two places on the connection-qualified dispatcher. The username goes
 * into application preferences, and then the full credentials go through the password manager
 * client, whose result is returned unchanged.
 */
package com.galvidex.textfree.call.registration.domain.usecases

import com.galvidex.common.credential.entities.PasswordManagerUserCredentials
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import app.credential.PasswordManagerClient
import app.credential.PasswordManagerResult
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

class StoreLocalCredentialsUseCase @Inject constructor(
    private val credentialsRepository: PasswordManagerClient,
    @param:ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
    private val persistentApplicationPreferences: PersistentApplicationPreferences,
) {

    suspend fun storeCredentials(userCredentials: PasswordManagerUserCredentials): PasswordManagerResult {
        // withContext moves both writes off the caller's dispatcher and suspends until they
        // finish.
        return withContext(ioDispatcher) {
            // The username is written before the save is attempted, so it stays stored even if the
            // save reports a failure.
            persistentApplicationPreferences.setLoginCredential(userCredentials.username)
            credentialsRepository.saveCredentials(userCredentials)
        }
    }
}
