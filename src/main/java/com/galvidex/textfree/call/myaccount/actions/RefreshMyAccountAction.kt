/*
 * Fetches the profile on the IO dispatcher and then tells the view model to update the
 * email-pending state.
 */
package com.galvidex.textfree.call.myaccount.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.myaccount.MyAccountIntent
import com.galvidex.textfree.call.myaccount.MyAccountViewModel
import com.galvidex.textfree.call.net.PingerRequestProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

class RefreshMyAccountAction(
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
    private val viewModel: MyAccountViewModel,
    private val pingerRequestProvider: PingerRequestProvider
) : SuspendTask {

    override suspend fun execute() {
        // UpdateEmailPending is sent only after callRequest returns, so it always follows
        // the get_profile call.
        withContext(ioDispatcher) {
            // withContext suspends the caller until both the request and the intent below have
            // been issued, so execute returns only after the refresh is under way.
            pingerRequestProvider.callRequest("get_profile")
            viewModel.sendIntent(MyAccountIntent.UpdateEmailPending)
        }
    }

}
