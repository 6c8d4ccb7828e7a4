package com.galvidex.common.app.state.domain

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.app.state.domain.entities.SyncState
import com.galvidex.common.config.domain.LoadFirebaseConfigUseCase
import config.FirebaseConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * A use case that loads the messaging sync state of all accounts and the Firebase config into the app state.
 */
class LoadAppUseCase @Inject constructor(
    private val appStateRepository: AppStateRepository,
    private val loadFirebaseConfigUseCase: LoadFirebaseConfigUseCase,
    private val loadMessagingSyncStateForAllAccountsUseCase: LoadMessagingSyncStateForAllAccountsUseCase,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
) {
    /**
     * Messaging sync state goes in first with firebaseConfigSyncState SYNCING, and the config step
     * below always replaces it with SYNCED or NEEDS_SYNC.
     */
    suspend operator fun invoke() {
        loadMessagingSyncStateForAllAccountsUseCase().let { messagingSyncState ->
            appStateRepository.updateState {
                it.copy(overallMessagingSyncState = messagingSyncState, firebaseConfigSyncState = SyncState.SYNCING)
            }
        }

        // A missing config falls back to the default one and is marked for a later sync
        loadFirebaseConfigUseCase().let { firebaseConfig ->
            if (firebaseConfig == null) {
                appStateRepository.updateState {
                    it.copy(
                        firebaseConfigSyncState = SyncState.NEEDS_SYNC,
                        firebaseConfig = FirebaseConfig.getDefault(),
                    )
                }
            } else {
                appStateRepository.updateState {
                    it.copy(
                        firebaseConfigSyncState = SyncState.SYNCED,
                        firebaseConfig = firebaseConfig,
                    )
                }
            }
        }
    }

    /**
     * Runs on a new IO-dispatcher scope, and cont runs there only after invoke returns without
     * throwing. The returned Job can cancel both.
     */
    fun invokeAsync(cont: () -> Unit): Job {
        return CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            invoke()
            cont()
        }
    }
}
