package com.galvidex.textfree.call.push.handlers

import android.os.Bundle
import blocking.BlockStatus
import com.galvidex.common.account.domain.usecase.BlockOrUnblockAccountIfNeeded
import com.galvidex.common.profile.usecase.SyncProfileWithServer
import com.galvidex.textfree.call.push.PushHandler
import javax.inject.Inject

/**
 * Push handler that is responsible for handling block account push events.
 *
 */
class AccountBlockStatePushHandler @Inject constructor(
    private val syncProfileWithServer: SyncProfileWithServer,
    private val blockOrUnblockAccountIfNeeded: BlockOrUnblockAccountIfNeeded,
) : PushHandler {

    /**
     * The payload decides the action. A non-empty blockStatus is applied directly. Otherwise the
     * whole profile is synced from the server.
     */
    override suspend fun execute(extras: Bundle) {
        // Check if there is a blockStatus parameter in the FCM payload
        val blockStatus = extras.getString("blockStatus", "")

        // A missing blockStatus key and an empty value are handled the same way.
        if (blockStatus.isNotEmpty()) {
            // Apply the block status sent in the payload
            val status = BlockStatus.getFromString(blockStatus)
            // A missing accountId is passed on as an empty string, never null.
            val accountId = extras.getString("accountId", "")

            blockOrUnblockAccountIfNeeded.applyBlockStatus(status, accountId)
        } else {
            // No block status sent, sync the profile instead
            syncProfileWithServer.syncProfile()
        }
    }

    companion object
}
