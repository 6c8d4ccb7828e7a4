/*
 * Intents a GroupDetailsViewModel handles; LoadGroup carries the GroupArgs whose groupId selects
 * which members to load.
 */
package com.galvidex.textfree.call.group.viewmodel

import app.contacts3.GroupArgs
import com.galvidex.base.mvi.ViewState

sealed class GroupDetailsIntent : ViewState<GroupDetailsViewState> {

    /**
     * Loads the group members.
     */
    data class LoadGroup(val groupArgs: GroupArgs) : GroupDetailsIntent()
}
