package com.galvidex.utilities.navigation

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.galvidex.utilities.providers.IntentProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Small utility class to simplify of starting activities from different components
 *
 */
@Singleton
class ActivityStarter @Inject constructor(
    private val intentProvider: IntentProvider,
) {

    /**
     * Starts the provided target activity starter.
     *
     * @param activity   instance of activity from where we want to start, nothing happens if null
     * @param intent     the target activity starter
     */
    fun start(activity: Activity?, intent: Intent) {
        // Relies on the default request code of -1, so this never asks for a result.
        startWithRequestCode(activity, intent)
    }

    /**
     * Starts the provided target activity starter.
     *
     * @param activity      instance of activity from where we want to start
     * @param intent        the target activity starter
     * @param requestCode   requestCode
     */
    fun startWithRequestCode(activity: Activity?, intent: Intent, requestCode: Int = -1) {
        // A null activity makes this a silent no-op.
        activity ?: return
        // -1 is the "no result" marker, the same value as NOT_DEFINED. Any other value, including
        // 0, goes through startActivityForResult.
        if (requestCode == -1) {
            activity.startActivity(intent)
        } else {
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Convenience method for starting an activity using a provided main class.
     * @param activity        instance of activity from where we want to start
     * @param activityClass   the main activity class
     */
    fun startClassActivity(activity: Activity, activityClass: Class<*>) {
        // Unlike start, this takes a non-null activity, so there is no silent return.
        activity.startActivity(intentProvider.createIntent(activity, activityClass))
    }

    // Only starts when no request code is given, an application cannot receive results
    fun startFromApplication(context: Application?, intent: Intent, requestCode: Int) {
        if (context == null || requestCode != -1) return
        context.startActivity(intent)
    }

    companion object {
        /**
         * Matches the -1 that startWithRequestCode and startFromApplication treat as "no request
         * code".
         */
        const val NOT_DEFINED = -1
    }
}
