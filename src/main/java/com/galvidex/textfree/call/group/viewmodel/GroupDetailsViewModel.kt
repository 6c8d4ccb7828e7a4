/*
 * Holds the member list for one group and reloads it whenever contacts change. Intents are handed
 * to a lazily obtained GroupDetailsAction, which turns them into state updates.
 */
package com.galvidex.textfree.call.group.viewmodel

import androidx.lifecycle.viewModelScope
import app.contacts3.GroupArgs
import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.textfree.call.contacts.ContactChangesListener
import javax.inject.Inject
import kotlinx.coroutines.launch
import toothpick.Lazy

class GroupDetailsViewModel @Inject constructor(
    private val contactChangesListener: ContactChangesListener,
    private val groupDetailsAction: Lazy<GroupDetailsAction>
) : MVIViewModel<GroupDetailsViewState, GroupDetailsEffect, GroupDetailsIntent>() {

    /**
     * Read at each contact change, so set it before any change should reload the intended group.
     */
    var groupArgs = GroupArgs()

    init {
        // Reload the group whenever the contacts change.
        viewModelScope.launch {
            contactChangesListener.changes.collect { e ->
                e.consume {
                    groupArgs.let { sendIntent(GroupDetailsIntent.LoadGroup(it)) }
                }
            }
        }
    }

    override fun createInitialState(): GroupDetailsViewState {
        return GroupDetailsViewState(emptyList())
    }

    /**
     * Lazy get() defers building the action graph until the first intent arrives.
     */
    override suspend fun handleIntent(intent: GroupDetailsIntent) {
        groupDetailsAction.get().handleViewModelData(this, intent)
    }

    override fun onCleared() {
        super.onCleared()

        contactChangesListener.unregisterListeners()
    }
}
