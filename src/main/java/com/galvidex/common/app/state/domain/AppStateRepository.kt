/*
 * Exposes the app state as a StateFlow; reads take its current value, and writes pass a function
 * that maps the old state to the new one.
 */
package com.galvidex.common.app.state.domain

import com.galvidex.common.app.state.domain.entities.AppState
import kotlinx.coroutines.flow.StateFlow

interface AppStateRepository {
    val stateFlow: StateFlow<AppState>

    fun currentState(): AppState{
         return stateFlow.value
    }

    fun updateState(update: (old: AppState) -> AppState)
}
