/*
 * Routes each GroupDetailsIntent to its specific action, so LoadGroup goes to
 * LoadGroupDetailsAction.
 */
package com.galvidex.textfree.call.group.viewmodel.actions

import com.galvidex.textfree.call.group.viewmodel.GroupDetailsAction
import com.galvidex.textfree.call.group.viewmodel.GroupDetailsIntent
import com.galvidex.textfree.call.group.viewmodel.GroupDetailsViewModel
import javax.inject.Inject
import toothpick.Lazy

class MainGroupDetailsAction @Inject constructor(
    private val loadGroupDetailsAction: Lazy<LoadGroupDetailsAction>
) : GroupDetailsAction {

    override suspend fun handleViewModelData(viewModel: GroupDetailsViewModel, data: GroupDetailsIntent) {
        // A new GroupDetailsIntent subtype needs its own branch here to reach an action.
        when (data) {
            is GroupDetailsIntent.LoadGroup -> loadGroupDetailsAction.get().handleViewModelData(viewModel, data)
        }
    }
}
