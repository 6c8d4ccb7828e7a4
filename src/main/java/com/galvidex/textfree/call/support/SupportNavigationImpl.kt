package com.galvidex.textfree.call.support

import android.content.Context
import android.content.Intent
import supportprovider.SupportClassProvider
import com.galvidex.textfree.call.ui.AccountType
import com.galvidex.utilities.providers.IntentProvider
import javax.inject.Inject
import navigation.BooleanCallback

/**
 * Navigation to the support screens.
 * Which screen opens depends on whether the user is a Pinger user or not.
 */
class SupportNavigationImpl @Inject constructor(
    private val context: Context,
    private val intentProvider: IntentProvider,
    private val supportClassProvider: SupportClassProvider
) : BooleanCallback {

    /**
     * Starts:
     *  - support menu screen for a Pinger user, passing the user type along
     *  - support login screen otherwise
     */
    override fun onResult(isPinger: Boolean) {
        val intent = if (isPinger) {
            // Only this branch passes the "userType" extra. The login screen is started with no
            // extras.
            intentProvider.createIntent(context, supportClassProvider.supportActivityClass)
                .apply { putExtra("userType", AccountType.PINGER.value) }
        } else {
            intentProvider.createIntent(context, supportClassProvider.supportLoginClass)
        }
        // The injected context need not be an Activity. Starting an activity from a non-Activity
        // context requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
