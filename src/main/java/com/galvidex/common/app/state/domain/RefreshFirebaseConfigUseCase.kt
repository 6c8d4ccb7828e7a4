package com.galvidex.common.app.state.domain

import com.galvidex.base.util.OperationResult
import com.galvidex.common.app.state.domain.entities.SyncState
import com.galvidex.common.config.domain.FirebaseConfigRepository
import config.FirebaseConfig
import kotlinx.coroutines.runBlocking
import javax.inject.Inject

/**
 * A use case that fetches the Firebase config again and stores it in the app state.
 */
class RefreshFirebaseConfigUseCase @Inject constructor(
    private val appStateRepository: AppStateRepository,
    private val firebaseConfigRepository: FirebaseConfigRepository,
) {
    /**
     * Blocks the calling thread until the reset and the fetch finish. If either throws,
     * firebaseConfigSyncState stays SYNCING.
     */
    operator fun invoke() = runBlocking {
        appStateRepository.updateState { it.copy(firebaseConfigSyncState = SyncState.SYNCING) }
        firebaseConfigRepository.resetConfig()
        val fetchConfig = firebaseConfigRepository.fetchConfig()

        val syncState: SyncState
        val firebaseConfig: FirebaseConfig
        // Any non-Success result falls back to the default config and NEEDS_SYNC.
        if (fetchConfig is OperationResult.Success) {
            syncState = SyncState.SYNCED
            firebaseConfig = fetchConfig.data
        } else {
            syncState = SyncState.NEEDS_SYNC
            firebaseConfig = FirebaseConfig.getDefault()
        }
        appStateRepository.updateState { it.copy(
            firebaseConfigSyncState = syncState,
            firebaseConfig = firebaseConfig
        ) }
    }
}
