/*
 * Drives a call screen's state by sending each CallIntent through a reducer, then through an
 * action, both built by factories. Contact change events become UpdateContact intents once args
 * has been set. The contact listener is unregistered when the view model is cleared.
 */
package com.galvidex.textfree.call.calling.viewmodel

import androidx.lifecycle.viewModelScope
import app.calls.VoipCallArgs
import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.textfree.call.calling.viewmodel.factories.VoipCallActionFactory
import com.galvidex.textfree.call.calling.viewmodel.factories.VoipCallReducerFactory
import com.galvidex.textfree.call.contacts.ContactChangesListener
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Calling view model for both Active and Incoming call screens.
 */
class AbstractCallViewModel @Inject constructor(
    private val contactChangesListener: ContactChangesListener,
    private val reducerFactory: VoipCallReducerFactory,
    private val actionFactory: VoipCallActionFactory,
    generalIntentTimberLogger: GeneralIntentTimberLogger<CallIntent>
) : MVIViewModel<CallState, CallAction, CallIntent>(generalIntentTimberLogger) {

    override fun createInitialState() = initialState

    lateinit var args: VoipCallArgs

    init {
        viewModelScope.launch {
            contactChangesListener.changes.collect { event ->
                event.consume {
                    // The lateinit args would throw if read before assignment, so change events
                    // that arrive before args is set send no intent.
                    if (::args.isInitialized) {
                        sendIntent(CallIntent.UpdateContact(args.phoneNumber, args.lastCallId))
                    }
                }
            }
        }
    }

    private val initialState = CallState()

    override fun onCleared() {
        super.onCleared()
        contactChangesListener.unregisterListeners()
    }

    override suspend fun handleIntent(intent: CallIntent) {
        // If there is no reducer for the intent, or it returns null, the state stays unchanged,
        // but the action below still runs.
        reducerFactory.createReducer(intent)?.reduce(currentState())?.let {
            setState(it)
        }
        actionFactory.createAction(intent, this)?.execute()
    }
}
