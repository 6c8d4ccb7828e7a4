/*
 * Settings request results are collected for the whole life of the ViewModel. Each result becomes
 * either an error intent or an exit intent. Intents are then split by kind. Intent events go to a
 * reducer that is handed this ViewModel, while state updates go to a reducer that turns the
 * current state into a new one. When the ViewModel is cleared, the listener's registrations are
 * released.
 */
package com.galvidex.common.settings.viewmodel

import androidx.lifecycle.viewModelScope
import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.common.settings.Heading
import com.galvidex.common.settings.SettingsRequestsListener
import com.galvidex.common.settings.SettingsViewState
import com.galvidex.common.settings.viewmodel.factory.BaseSettingsReducerFactory
import com.galvidex.common.settings.viewmodel.factory.SettingsReducerFactory
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * MVI ViewModel handling the Intents and state-update Reducers of the Settings screen.
 */
class BaseSettingsViewModel @Inject constructor(
    private val settingsActionFactory: SettingsReducerFactory,
    private val settingsReducerFactory: BaseSettingsReducerFactory,
    private val settingsRequestsListener: SettingsRequestsListener,
    intentLogger: GeneralIntentTimberLogger<SettingsEvent>
) : MVIViewModel<SettingsViewState, SettingsAction, SettingsEvent>(intentLogger) {

    init {
        // The collection is tied to viewModelScope, so it is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            // Error results keep their `what` and `extraArg` in OnWhatError; every non-error
            // result becomes ExitEvent.
            settingsRequestsListener.results.collect { result ->
                result.consume { whatEvent ->
                    if (whatEvent.isError) {
                        sendIntent(
                            SettingsEvent.IntentEvent.OnWhatError(
                                whatEvent.what,
                                whatEvent.extraArg,
                            )
                        )
                    } else {
                        sendIntent(
                            SettingsEvent.IntentEvent.ExitEvent
                        )
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The listener is unregistered after the base cleanup, since the collection scope alone
        // does not release it.
        settingsRequestsListener.unregisterListeners()
    }

    override fun createInitialState(): SettingsViewState {
        // The screen starts with an empty, flag-false heading and no sections until a state update
        // supplies real content.
        return SettingsViewState(
            heading = Heading("", false),
            sections = emptyList(),
        )
    }

    override suspend fun handleIntent(intent: SettingsEvent) {
        when (intent) {
            is SettingsEvent.IntentEvent -> {
                // The reducer gets this ViewModel so it can act on it; a null reducer means the
                // intent is silently ignored.
                val intentReducer = settingsActionFactory.createReducer(intent, this)
                intentReducer?.execute()
            }

            is SettingsEvent.StateUpdate -> {
                val stateUpdateReducer = settingsReducerFactory.createReducer(intent)
                // The new state is derived from the current one; a missing reducer or null result
                // leaves the state unchanged.
                val settingsViewState = stateUpdateReducer?.reduce(currentState())
                if(settingsViewState != null) {
                    setState(settingsViewState)
                }
            }
        }
    }
}
