/*
 * Builds a MessagingSyncState from persisted communication preferences. The background state
 * depends on whether a last sync date is stored, while the foreground state is fixed.
 */
package com.galvidex.common.app.state.domain

import com.galvidex.common.app.state.domain.entities.MessagingSyncState
import com.galvidex.common.app.state.domain.entities.SyncState
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences
import javax.inject.Inject

class LoadMessagingSyncStateUseCase @Inject constructor(private val communicationPreferences: PersistentCommunicationPreferences) {

    fun getSyncState(): MessagingSyncState {
        val backgroundState = computeSyncState()

        // The foreground state is not derived yet, so it always defaults to NEEDS_SYNC.
        val foregroundState = SyncState.NEEDS_SYNC

        // The arguments are positional: the background state comes first, then the foreground
        // state.
        return MessagingSyncState(backgroundState, foregroundState)
    }

    /**
     * Any stored date, however old, gives SYNCED; only a null date gives NEEDS_SYNC.
     */
    private fun computeSyncState(): SyncState {
        return if (communicationPreferences.getLastSyncDate() == null) {
            SyncState.NEEDS_SYNC
        } else {
            SyncState.SYNCED
        }
    }
}
