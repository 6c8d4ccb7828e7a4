/*
 * Refreshes the notification dismissal timestamp for the account that is active at the time the
 * task runs, and does nothing when there is no active account.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions

import account.api.AccountRepository
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.notifications.RefreshNotificationDismissalTimestamp

internal class RefreshDismissalTimestampAction(
    private val refreshNotificationDismissalTimestamp: RefreshNotificationDismissalTimestamp,
    private val accountRepository: AccountRepository
) : SuspendTask {
    override suspend fun execute() {
        // Returns early without refreshing when there is no active account or its id is null.
        val activeAccountId = accountRepository.getActiveAccount()?.id ?: return
        refreshNotificationDismissalTimestamp.refresh(activeAccountId)
    }
}
