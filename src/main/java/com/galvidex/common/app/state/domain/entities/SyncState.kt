/*
 * Three-step sync status used by every sync field in AppState.
 */
package com.galvidex.common.app.state.domain.entities

enum class SyncState {
    SYNCED,
    SYNCING,
    NEEDS_SYNC
}
