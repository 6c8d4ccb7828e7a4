package com.galvidex.textfree.call.group.domain.usecases

import group.GroupApi
import javax.inject.Inject

/**
 * Use case for getting all groups
 * @param groupRepository repository for retrieving group info
 */
class GetAllGroups @Inject constructor(
    private val groupRepository: GroupApi
) {}
