/*
 * When the state marks the email as changed, this shows a verification dialog naming the address
 * the email was sent to, then clears the changed flag.
 */
package com.galvidex.textfree.call.myaccount.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.myaccount.MyAccountAction
import com.galvidex.textfree.call.myaccount.MyAccountIntent
import com.galvidex.textfree.call.myaccount.MyAccountViewModel

class VerifyEmailAction(
    private val viewModel: MyAccountViewModel
) : SuspendTask {

    override suspend fun execute() {
        // With the flag false nothing happens, so repeated calls show the dialog at most once per
        // change.
        if (viewModel.currentState.isEmailChanged) {
            viewModel.sendCommand(
                MyAccountAction.ShowDialog(
                    StringMessage(app.resources.R.string.verify_email_message),
                    StringMessage(app.resources.R.string.verify_email_title, viewModel.currentState.emailSentTo)
                )
            )

            // This is sent after the dialog command, so the flag is reset only once the dialog has
            // been requested.
            viewModel.sendIntent(MyAccountIntent.InvalidateEmailChanged)
        }
    }

}
