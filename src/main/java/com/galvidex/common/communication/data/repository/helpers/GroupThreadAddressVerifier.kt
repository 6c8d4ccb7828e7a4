package com.galvidex.common.communication.data.repository.helpers

import com.galvidex.common.db.main.daos.GroupDao
import javax.inject.Inject
import app.broadcast.ConversationThreadEntity

class GroupThreadAddressVerifier @Inject constructor(
    private val groupDao: GroupDao
) {

    /**
     * Fills in a missing address of a group thread from the group's stored address.
     * Threads that already have an address, or have no group, are returned unchanged.
     */
    suspend fun verifyAddress(param: ConversationThreadEntity): ConversationThreadEntity {
        var address = param.address
        // A null group id becomes 0, which fails the positive check below, so threads without a
        // group skip the lookup.
        val groupId = param.groupId ?: 0L
        // An empty address is treated the same as a null one.
        if (address.isNullOrEmpty() && groupId > 0) {
            address = groupDao.getAddress(param.groupId ?: 0L)
            return param.copy(address = address)
        }

        return param
    }
}
