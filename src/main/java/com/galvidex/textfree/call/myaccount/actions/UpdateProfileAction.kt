/*
 * Runs as a suspend task on the injected IO dispatcher. It reads the stored pending email, asks
 * the My Account view model to navigate back, and then hands that email to the profile updater as
 * a single pending-email field.
 */
package com.galvidex.textfree.call.myaccount.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.net.requests.settings.RequestField
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.textfree.call.app.BuildManager
import com.galvidex.textfree.call.myaccount.MyAccountAction
import com.galvidex.textfree.call.myaccount.MyAccountViewModel
import com.galvidex.textfree.call.util.ProfileUpdater
import qualifier.ConnectionQualifier
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Navigates back and sends the last known pending email to the profile updater.
 */
class UpdateProfileAction(
    val profileUpdater: ProfileUpdater,
    @param:ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
    val viewModel: MyAccountViewModel,
    val userPreferences: UserPreferences,
    private val buildManager: BuildManager
) : SuspendTask {

    override suspend fun execute() {
        withContext(ioDispatcher) {
            // A null stored value becomes an empty string through orEmpty, so the request is still
            // built when no pending email was saved.
            val email = userPreferences.lastKnownEmailPending
            viewModel.sendCommand(MyAccountAction.NavigateBack)
            profileUpdater.update(
                setOf(
                    RequestField.PendingEmail(
                        email.orEmpty(),
                        buildManager.buildSku
                    )
                )
            )
        }
    }

}
