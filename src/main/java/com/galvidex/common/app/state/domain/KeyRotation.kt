/*
 * Answers whether key rotation is enabled in the Firebase config kept in app state, and blocks the
 * caller until it knows. It waits for a state that is not SYNCING, refreshes the config if that
 * state is NEEDS_SYNC, and then reads the current state again. It throws
 * FirebaseConfigUnavailableException if the flow ends first or if the config still needs sync.
 */
package com.galvidex.common.app.state.domain

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.toPairOf
import com.galvidex.common.app.state.domain.entities.SyncState
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.runBlocking
import javax.inject.Inject

class KeyRotation @Inject constructor(
    private val appStateRepository: AppStateRepository,
    private val refreshFirebaseConfigUseCase: RefreshFirebaseConfigUseCase,
    private val analytics: AnalyticsLogger2
) {

    fun isEnabled(): Boolean {
        return runBlocking {
            // Waits for the first state whose Firebase config is not currently syncing
            val appState = appStateRepository.stateFlow
                .transformWhile {
                    if (it.firebaseConfigSyncState != SyncState.SYNCING) {
                        emit(it)
                        false
                    } else {
                        true
                    }
                }
                .firstOrNull() ?: throw FirebaseConfigUnavailableException()
            if (appState.firebaseConfigSyncState == SyncState.NEEDS_SYNC) {
                analytics.logEvent(
                    AnalyticsLogger2.AnalyticType.TECHNICAL,
                    "Firebase Remote Config",
                    "Reason: Needs sync".toPairOf()
                )
                refreshFirebaseConfigUseCase()
            }
            if (appStateRepository.currentState().firebaseConfigSyncState == SyncState.NEEDS_SYNC) {
                throw FirebaseConfigUnavailableException()
            }
            // The value comes from the current state rather than appState, so a refreshed config
            // is used.
            appStateRepository.currentState().firebaseConfig.keyRotationEnabled
        }
    }
}
