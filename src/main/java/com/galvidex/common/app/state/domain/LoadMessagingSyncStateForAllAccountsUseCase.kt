/*
 * Builds a map from each stored account's id to its messaging sync state. Startup mode counts as
 * synced once the account has a communicationsSince value, while communications sync always starts
 * as needing one.
 */
package com.galvidex.common.app.state.domain

import com.galvidex.common.app.state.domain.entities.MessagingSyncState
import com.galvidex.common.app.state.domain.entities.SyncState
import communications.AccountDao
import app.conversation2.AccountCommunicationsMetadata
import javax.inject.Inject

class LoadMessagingSyncStateForAllAccountsUseCase @Inject constructor(
    private val accountCommunicationsMetadataRepository: AccountDao,
) {
    /**
     * A null communicationsSince gives NEEDS_SYNC. Any non-null value, however old, gives SYNCED.
     */
    private fun syncStateOf(accountCommunicationsMetadata: AccountCommunicationsMetadata): SyncState {
        return if (accountCommunicationsMetadata.communicationsSince == null) {
            SyncState.NEEDS_SYNC
        } else {
            SyncState.SYNCED
        }
    }

    /**
     * Keyed by accountId, so a duplicate id keeps the last account. No accounts gives an empty
     * map. communicationsSyncState always starts as NEEDS_SYNC.
     */
    suspend operator fun invoke(): Map<String, MessagingSyncState> {
        // Entries are added in the order getAllAccounts returns them, which is why a later
        // duplicate id wins.
        return accountCommunicationsMetadataRepository.getAllAccounts().associate {
            Pair(
                it.accountId,
                MessagingSyncState(
                    startupModeSyncState = syncStateOf(it),
                    communicationsSyncState = SyncState.NEEDS_SYNC,
                )
            )
        }
    }
}
