package com.galvidex.common.closeaccount.deleteaccount.viewmodel.actions

import app.resources.Drawables
import app.resources.StringIds
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.StringMessage
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.AccountActionReminder
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountIntent
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountViewModel

/**
 * Fills the screen's reminders of what goes with the account (the number, the account
 * information) the first time the screen is drawn; later draws find them set and change nothing.
 */
class LoadAccountRemindersAction(
    private val viewModel: DeleteAccountViewModel
) : SuspendTask {

    override suspend fun execute() {
        if (viewModel.currentState().accounts.isNotEmpty()) {
            return
        }
        viewModel.sendIntent(
            DeleteAccountIntent.SetAccounts(
                listOf(
                    AccountActionReminder(
                        Drawables.ic_number,
                        StringMessage(StringIds.number_feature_reminder_title),
                        StringMessage(StringIds.number_feature_reminder_description)
                    ),
                    AccountActionReminder(
                        Drawables.ic_download,
                        StringMessage(StringIds.download_info_feature_reminder_title),
                        StringMessage(StringIds.download_info_feature_reminder_description)
                    )
                )
            )
        )
    }
}
