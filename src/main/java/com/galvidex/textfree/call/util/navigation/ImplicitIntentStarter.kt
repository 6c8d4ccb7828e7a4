package com.galvidex.textfree.call.util.navigation

import android.app.Activity
import android.content.Intent
import com.galvidex.common.logger.PingerLogger
import com.galvidex.utilities.navigation.NativeEmailNavigator
import com.galvidex.utilities.providers.IntentProvider
import com.galvidex.utilities.providers.UriProvider
import javax.inject.Inject

/**
 * Provide common implicit intent for app to start
 */
class ImplicitIntentStarter @Inject constructor(
    private val intentProvider: IntentProvider,
    private val uriProvider: UriProvider,
    private val nativeEmailNavigator: NativeEmailNavigator,
    private val pingerLogger: PingerLogger,
) {

    companion object {}

    /**
     * Returns whether an activity exists that can handle [targetIntent].
     */
    private fun canResolveIntent(activity: Activity, targetIntent: Intent): Boolean {
        val packageManager = activity.packageManager
        // resolveActivity returns null when no installed app handles the intent.
        return targetIntent.resolveActivity(packageManager) != null
    }

    /**
     * Tries to start a system activity which handles [Intent.ACTION_SENDTO] intent
     */
    fun sendEmailIntent(activity: Activity, url: String) {
        val sendIntent = intentProvider.createIntent(Intent.ACTION_SENDTO)
        sendIntent.data = uriProvider.parse(url)

        // Starting an unresolvable intent throws ActivityNotFoundException. Here nothing happens
        // and nothing is logged.
        if (canResolveIntent(activity, sendIntent)) {
            activity.startActivity(sendIntent)
        }
    }
}
