/*
 * Fetches a group's members, converts each to a ContactItem and pushes the list into view state
 * through a reducer. Runs when MainGroupDetailsAction routes a LoadGroup intent here.
 */
package com.galvidex.textfree.call.group.viewmodel.actions

import com.galvidex.base.mvi.ViewModelDataAction
import com.galvidex.textfree.call.group.domain.usecases.GetGroupMembers
import com.galvidex.textfree.call.group.viewmodel.GroupDetailsIntent
import com.galvidex.textfree.call.group.viewmodel.GroupDetailsViewModel
import com.galvidex.textfree.call.group.viewmodel.converters.MemberItemConverter
import com.galvidex.textfree.call.group.viewmodel.reducers.UpdateGroupMembersReducerFactory
import javax.inject.Inject

class LoadGroupDetailsAction @Inject constructor(
    private val memberItemConverter: MemberItemConverter,
    private val getGroupMembers: GetGroupMembers,
    private val groupMembersReducerFactory: UpdateGroupMembersReducerFactory
) : ViewModelDataAction<GroupDetailsViewModel, GroupDetailsIntent.LoadGroup> {

    override suspend fun handleViewModelData(
        viewModel: GroupDetailsViewModel,
        data: GroupDetailsIntent.LoadGroup
    ) {
        // Only the groupId of the args is used for the lookup.
        val members = getGroupMembers(data.groupArgs.groupId)
        // Member order is kept, and an empty group yields an empty list.
        val memberItems = members.map(memberItemConverter::convert)

        viewModel.reduceState(groupMembersReducerFactory.createReducer(memberItems))
    }
}
