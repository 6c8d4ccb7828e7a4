/*
 * Deletes expired BSM messages and then expired BSM infos on the injected dispatcher. execute
 * suspends the caller until both deletions finish. executeAsync starts the work and returns at
 * once.
 */
package com.galvidex.textfree.call.bsms

import com.galvidex.textfree.call.db.bsm.BSMGateway
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier
import javax.inject.Inject

class ClearExpiredBSM @Inject constructor(
    private val bsmGateway: BSMGateway,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) {
    private fun deleteExpiredBsms() {
        bsmGateway.deleteExpiredMessages()
        bsmGateway.deleteExpiredInfos()
    }

    suspend fun execute() {
        withContext(ioDispatcher) { deleteExpiredBsms() }
    }

    fun executeAsync() {
        // A new scope is created on each call and is not kept, so the caller can neither await nor
        // cancel this work.
        CoroutineScope(ioDispatcher).launch { deleteExpiredBsms() }
    }
}
