/*
 * Holds AppState in one lazily created MutableStateFlow for the singleton's lifetime. Readers
 * observe stateFlow, and writers pass a transform to updateState.
 */
package com.galvidex.common.app.state.repository

import com.galvidex.common.app.state.domain.AppStateRepository
import com.galvidex.common.app.state.domain.entities.AppState
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

@Singleton
class InMemoryAppStateRepo @Inject constructor() : AppStateRepository {

    private val stateHolder by lazy {
        MutableStateFlow(
            AppState()
        )
    }

    override val stateFlow: StateFlow<AppState>
        get() = stateHolder

    override fun updateState(synchronizedUpdateBlock: (value: AppState) -> AppState) {
        // update retries on contention, so the block may run more than once and should have no
        // side effects.
        stateHolder.update { synchronizedUpdateBlock(it) }
    }
}
