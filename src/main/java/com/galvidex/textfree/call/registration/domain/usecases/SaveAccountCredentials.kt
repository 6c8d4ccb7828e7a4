/*
 * Saves a user's id, account and pin into the flavor profile and records that credentials changed.
 * The steps run in a fixed order: initialize the profile if needed, set the three values, update
 * the profile, store the current time as the save time, then notify the connection manager.
 */
package com.galvidex.textfree.call.registration.domain.usecases

import app.account.Account2 as Account
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.textfree.call.util.ProfileUpdater
import com.galvidex.utilities.time.SystemTimeProvider
import logging.Logger2 as Logger
import toothpick.InjectConstructor

/**
 * Interacts with various repository/database classes in order to save the account credentials
 * for future needs, also provides debug logging.
 */
@InjectConstructor
class SaveAccountCredentials(
    private val flavorProfile: FlavorProfile,
    private val profileUpdater: ProfileUpdater,
    private val persistentUserPreferences: PersistentUserPreferences,
    private val connectionManager: ConnectionManager,
    private val systemTimeProvider: SystemTimeProvider
) {

    fun saveCredentials(userId: String?, account: Account?, pin: String?) {
        // Only the pin is masked, as ***, and only when it is non-null; userId and account are
        // logged exactly as given.
        Logger.debug(
            "Profile: Saving credentials " +
                    "\nuserId: $userId" +
                    "\naccount: $account" +
                    "\npin: ${if (pin == null) null else "***"})"
        )

        // The isInitialized check means initialization happens only on a call that finds the
        // profile uninitialized.
        if (!flavorProfile.isInitialized()) {
            flavorProfile.initialize();
        }
        flavorProfile.setUserId(userId)
        flavorProfile.setAccount(account)
        flavorProfile.setPin(pin)
        profileUpdater.updateProfile()

        persistentUserPreferences.setCredentialsSavedTime(systemTimeProvider.currentTimeMillis())
        connectionManager.onCredentialsUpdated()
    }

}
