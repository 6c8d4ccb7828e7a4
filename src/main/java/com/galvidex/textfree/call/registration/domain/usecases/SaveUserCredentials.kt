/*
 * Saves a user id and pin into the user repository and re-fetches the user. It then records the
 * time of successful auth and, unless told to skip, opens the connection. The repository work
 * blocks the calling thread, so these steps always run in that order.
 */
package com.galvidex.textfree.call.registration.domain.usecases

import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.utilities.time.SystemTimeProvider
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import logging.Logger2

class SaveUserCredentials @Inject constructor(
    private val persistentUserPreferences: PersistentUserPreferences,
    private val connectionManager: ConnectionManager,
    private val systemTimeProvider: SystemTimeProvider,
    private val userRepository: FlavorUserRepository,
) {

    fun saveCredentials(
        userId: String?,
        pin: String?,
        skipConnect: Boolean = false,
    ) {
        // runBlocking holds the caller until both the update and the fetch finish. This way the
        // auth timestamp and the connect call happen only after the repository holds the new id
        // and pin.
        runBlocking {
            userRepository.updateUser {
                Logger2.log("Profile: Saving credentials for user: $userId")
                // A null userId or pin is copied in as it stands, because nothing here checks for
                // it.
                it.copy(id = userId, pin = pin)
            }
            userRepository.fetch()
        }

        persistentUserPreferences.setTimeOfSuccessfulAuth(systemTimeProvider.currentTimeMillis())
        // Passing skipConnect = true stores the credentials and timestamp without starting a
        // connection.
        if (!skipConnect) connectionManager.connect()
    }
}
