package com.galvidex.textfree.call.registration.domain.usecases

import com.galvidex.common.credential.entities.SmartLockUserCredentials
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import com.galvidex.base.coroutines.DispatcherQualifier
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import smartlock.CredentialResult
import smartlock.SmartLockCredentialsStore

/**
 * A use case that will store the username and password in the [SmartLockCredentialsStore] for future usage.
 */
class StoreSmartLockCredentialsUseCase @Inject constructor (
    private val smartLockRepository: SmartLockCredentialsStore,
    @DispatcherQualifier private val ioDispatcher: CoroutineDispatcher,
    private val persistentApplicationPreferences: PersistentApplicationPreferences
){

    /**
     * Will store the [SmartLockUserCredentials] inside the system.
     *
     * @return A [CredentialResult] that will indicate success or failure.
     */
    @Suppress("DEPRECATION")
    suspend operator fun invoke(userCredentials: SmartLockUserCredentials) = withContext(ioDispatcher) {
        // The username is written to preferences before storing, so it stays saved even when
        // storing the credentials fails or throws.
        persistentApplicationPreferences.setSmartLockUsername(userCredentials.username)
        // This result is what invoke returns; callers read its exception to tell success from
        // failure.
        smartLockRepository.storeCredentials(userCredentials)
    }

}
