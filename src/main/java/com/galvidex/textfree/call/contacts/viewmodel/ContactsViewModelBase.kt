/*
 * Turns contact intents into state changes and side actions, and reloads contacts whenever a
 * contact change is reported. Each intent first goes to the reducer built for it, which may
 * replace the current state. It then goes to the intent handler, which may return an action that
 * is executed. Change events are collected in viewModelScope and resent as load intents that use
 * the current filter. The change listeners are unregistered when the view model is cleared.
 */
package com.galvidex.textfree.call.contacts.viewmodel

import androidx.lifecycle.viewModelScope
import com.galvidex.analytics.base.Analytics
import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.textfree.call.contacts.ContactChangesListener
import com.galvidex.textfree.call.contacts.viewmodel.factories.ContactsReducerFactory
import app.contacts.mvi.ViewModelIntentHandler
import app.contacts2.ContactLoadArgs
import app.contacts2.ContactLoadType
import contacts.data.ContactRepository
import kotlinx.coroutines.launch

abstract class ContactsViewModelBase<VIEWCOMMAND>(
    private val repository: ContactRepository,
    private val changesListener: ContactChangesListener,
    private val reducerFactory: ContactsReducerFactory,
    private val actionFactory: ViewModelIntentHandler<VIEWCOMMAND>,
    private val analytics: Analytics,
    contactsIntentTimberLogger: ContactsIntentTimberLogger,
) : MVIViewModel<ContactsViewState, VIEWCOMMAND, ContactsIntent>(contactsIntentTimberLogger) {

    /**
     * Built once, so every call to createInitialState returns this same instance.
     */
    private val initialViewState: ContactsViewState = ContactsViewState()

    /**
     * Read each time a change event arrives, so a reload uses the filter set at that moment, not
     * the one in place at construction.
     */
    var contactsFilter = ContactLoadArgs(ContactLoadType.ALL_CONTACTS_AND_FAVORITES)

    init {
        // Reload the contacts with the current filter whenever a contact change is reported
        viewModelScope.launch {
            changesListener.changes
                .collect { event ->
                    event.consume { _ ->
                        this@ContactsViewModelBase.sendIntent(ContactsIntent.LoadIntent(contactsFilter))
                    }
                }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is cancelled on clear, which ends the change collection; this also
        // releases the listener's own registrations.
        changesListener.unregisterListeners()
    }

    override fun createInitialState(): ContactsViewState {
        return initialViewState
    }

    override suspend fun handleIntent(intent: ContactsIntent) {
        // A missing reducer or a null reduce result leaves the state untouched; this step always
        // runs before the action step for the same intent.
        reducerFactory.createReducer(intent)?.let {
            it.reduce(currentState())?.let { newState ->
                setState(newState)
            }
        }

        // The view model passes itself so the handler can act on it; a null result means the
        // intent has no action.
        actionFactory.handleIntent(intent, this)?.let {
            it.execute()
        }
    }

    fun updatePinLocation(fromIndex: Int, toIndex: Int, contactId: Long) {
        // The move is launched in viewModelScope, so it is dropped if the view model is cleared
        // first.
        viewModelScope.launch {
            repository.moveContact(fromIndex, toIndex, contactId)
        }
    }
}
