/*
 * Drives the dialpad screen in an MVI loop. The reducer factory turns each intent into an optional
 * new state, and the action factory turns it into an optional side effect. Network quality values
 * from the listener's flow come back in as UpdateNetworkQuality intents for as long as the view
 * model scope lives. The listener is unregistered when the model is cleared.
 */
package com.galvidex.textfree.call.dialpad.viewmodel

import androidx.lifecycle.viewModelScope
import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.textfree.call.dialpad.viewmodel.factories.DialpadActionFactory
import com.galvidex.textfree.call.dialpad.viewmodel.factories.DialpadReducerFactory
import com.galvidex.textfree.call.voice.PhoneNetworkQualityListener
import com.galvidex.voice.ConnectionQuality
import javax.inject.Inject
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class DialpadViewModel @Inject constructor(
    private val phoneNetworkQualityListener: PhoneNetworkQualityListener,
    private val reducerFactory: DialpadReducerFactory,
    private val actionFactory: DialpadActionFactory,
    generalIntentTimberLogger: GeneralIntentTimberLogger<DialpadIntent>
) : MVIViewModel<DialpadViewState, DialpadAction, DialpadIntent>(generalIntentTimberLogger) {

    /**
     * Built once, so createInitialState returns the same instance on every call.
     */
    private val initialState = DialpadViewState()

    init {
        viewModelScope.launch {
            phoneNetworkQualityListener
                .qualityFlow
                .collect(QualityCollector(this@DialpadViewModel))
        }
    }

    private class QualityCollector(private val model: DialpadViewModel) : FlowCollector<ConnectionQuality> {
        override suspend fun emit(value: ConnectionQuality) {
            handleQuality(value)
        }

        private suspend fun handleQuality(quality: ConnectionQuality) {
            model.processIntent(DialpadIntent.UpdateNetworkQuality(quality))
        }
    }

    override fun onCleared() {
        super.onCleared()
        phoneNetworkQualityListener.unregister()
    }

    override fun createInitialState(): DialpadViewState = initialState

    override suspend fun handleIntent(intent: DialpadIntent) {
        // If no reducer exists, or the reducer returns null, the state is unchanged. The action
        // below runs either way, after any state update.
        reducerFactory.createReducer(intent)?.reduce(currentState)?.let { newViewState ->
            setState(newViewState)
        }

        actionFactory.createAction(intent, this)?.execute()
    }
}
