/*
 * Immutable snapshot of app-wide sync status: per-account messaging sync, unread-count sync and
 * config sync, each starting as NEEDS_SYNC.
 */
package com.galvidex.common.app.state.domain.entities

import config.FirebaseConfig

data class AppState(
    val overallMessagingSyncState: Map<String, MessagingSyncState> = emptyMap(),
    val unreadCountSyncState: SyncState = SyncState.NEEDS_SYNC,
    val firebaseConfigSyncState: SyncState = SyncState.NEEDS_SYNC,
    val firebaseConfig: FirebaseConfig = FirebaseConfig.getDefault()
)
