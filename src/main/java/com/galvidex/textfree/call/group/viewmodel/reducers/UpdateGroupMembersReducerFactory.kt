/*
 * Builds a view-state reducer that puts in a given member list and leaves every other field of
 * GroupDetailsViewState as copy keeps it.
 */
package com.galvidex.textfree.call.group.viewmodel.reducers

import app.contacts3.ContactItem
import com.galvidex.textfree.call.group.viewmodel.GroupDetailsViewState
import javax.inject.Inject

class UpdateGroupMembersReducerFactory @Inject constructor() {

    fun createReducer(memberItems: List<ContactItem>): (GroupDetailsViewState) -> GroupDetailsViewState {
        // The list is captured when createReducer runs, so the reducer applies that same list to
        // whichever state it is later given.
        val reducer = { viewState: GroupDetailsViewState ->
            viewState.copy(memberItems = memberItems)
        }

        return reducer
    }
}
