/*
 * Drives the new-message screen. For each intent it records the search filter if there is one,
 * lets a factory-made reducer turn the current state into a new one, then runs any factory-made
 * action. Contact changes re-issue a search with the last filter.
 */
package com.galvidex.textfree.call.messaging.viewmodel

import messaging.NewMessageActionFactory
import androidx.lifecycle.viewModelScope
import app.contacts2.ContactLoadArgs
import app.contacts2.ContactLoadType
import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.textfree.call.contacts.ContactChangesListener
import com.galvidex.textfree.call.messaging.viewmodel.factories.NewMessageReducerFactory
import javax.inject.Inject
import kotlinx.coroutines.launch

internal class NewMessageViewModel @Inject constructor(
    private val contactChangesListener: ContactChangesListener,
    private val newMessageActionFactory: NewMessageActionFactory,
    private val newMessageReducerFactory: NewMessageReducerFactory,
    newMessageIntentTimberLogger: NewMessageIntentTimberLogger
) : MVIViewModel<NewMessageViewState, NewMessageEffect, NewMessageIntent>(newMessageIntentTimberLogger) {

    /**
     * Both lists start empty; this is returned as the initial state.
     */
    private val state = NewMessageViewState(emptyList(), emptyList())
    /**
     * Starts with all addressable groups and contacts, and is replaced by every SearchContacts
     * intent.
     */
    private var contactFilter = ContactLoadArgs(ContactLoadType.ALL_ADDRESSABLE_GROUPS_AND_CONTACTS)


    init {
        // Listen to contact changes and reload the search with the current filter
        viewModelScope.launch {
            // Each change re-runs the search through the normal intent path, so reducers and
            // actions see it like a user search.
            contactChangesListener.changes.collect { value ->
                value.consume {
                    onIntent(NewMessageIntent.SearchContacts(contactFilter))
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the contact listeners once this view model is gone.
        contactChangesListener.unregisterListeners()
    }

    override fun createInitialState(): NewMessageViewState {
        return state
    }

    override suspend fun handleIntent(intent: NewMessageIntent) {
        // Handle getting a new filter for the search. If coming from
        // contact change, we will update with the same filter.
        when (intent) {
            is NewMessageIntent.SearchContacts -> {
                // The filter is saved before reduction so that later contact changes repeat this
                // search.
                contactFilter = intent.args
            }
            else -> Unit
        }

        // Reduce the state
        newMessageReducerFactory.createReducer(intent)?.let { reducer ->
            reducer.reduce(viewState = currentState)?.let { newState ->
                setState(newState)
            }
        }

        // Run any side effects
        newMessageActionFactory.createAction(intent, this)?.execute()
    }
}
