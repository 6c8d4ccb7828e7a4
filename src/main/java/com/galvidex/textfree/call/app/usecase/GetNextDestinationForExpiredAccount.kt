/*
 * Chooses the session state to go to for an expired account, based on whether the stored
 * preferences mark the account's user as new.
 */
package com.galvidex.textfree.call.app.usecase

import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences
import javax.inject.Inject
import ui.state.Command
import ui.state.SessionState

open class GetNextDestinationForExpiredAccount @Inject constructor(
    private val persistentUserPreferences: PersistentUserPreferences,
) {
    suspend fun getNextDestination(
        accountId: String?,
    ): Command {
        // determineDestination is open and protected, so a subclass can change the choice while
        // callers keep using this method.
        return determineDestination(accountId)
    }

    // A missing account id is treated like a new user.
    protected open suspend fun determineDestination(
        accountId: String?,
    ): Command = (accountId?.let { persistentUserPreferences.isNewUser(it) } ?: true).let { isNewUser ->
        if (isNewUser) {
            // For example, a null accountId yields Idle, and an id the preferences report as not
            // new yields Busy.
            SessionState.Idle
        } else {
            SessionState.Busy
        }
    }
}
