/*
 * Builds a view intent for the Play Store subscriptions page and starts it. An activity is used
 * when one is given; otherwise the intent is started from the application context.
 */
package com.galvidex.textfree.call.navigation

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.galvidex.utilities.providers.IntentProvider
import com.galvidex.utilities.providers.UriProvider
import javax.inject.Inject

class PlayStoreNavigator @Inject constructor(
    private val application: Application,
    private val intentProvider: IntentProvider,
    private val uriProvider: UriProvider,
) {

    fun createSubscriptionsIntent(): Intent {
        val subscriptionUri = uriProvider.parseUri("https://play.google.com/store/account/subscriptions")
        return intentProvider.createActionIntent(Intent.ACTION_VIEW, subscriptionUri)
    }

    fun navigateToSubscriptions(activity: Activity?) {
        val subscriptionsIntent = createSubscriptionsIntent()
        // An activity can start the intent within its current task.
        if (activity != null) {
            activity.startActivity(subscriptionsIntent)
        } else {
            // Starting an activity from a non-activity context requires NEW_TASK, so the
            // application fallback needs this flag.
            subscriptionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            application.startActivity(subscriptionsIntent)
        }
    }

}
