/*
 * Sync status of one account's startup-mode and communications sync. Both flags are computed per
 * instance and can be true together, e.g. one SYNCING and one NEEDS_SYNC.
 */
package com.galvidex.common.app.state.domain.entities

data class MessagingSyncState(
    val startupModeSyncState: SyncState = SyncState.NEEDS_SYNC,
    val communicationsSyncState: SyncState = SyncState.NEEDS_SYNC
) {
    val syncing = startupModeSyncState == SyncState.SYNCING || communicationsSyncState == SyncState.SYNCING
    val needsSync = startupModeSyncState == SyncState.NEEDS_SYNC || communicationsSyncState == SyncState.NEEDS_SYNC
}
