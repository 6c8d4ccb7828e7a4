package com.galvidex.textfree.call.util.navigation

import android.app.Activity
import android.provider.Settings
import com.galvidex.utilities.providers.IntentProvider
import javax.inject.Inject

/**
 * Opens the device's own settings screen from an activity.
 */
class NativeSettingsStarter @Inject constructor(
    private val intentProvider: IntentProvider,
) {

    /** Starts the device settings screen on top of [activity]. */
    fun start(activity: Activity) {
        activity.startActivity(intentProvider.createActionIntent(Settings.ACTION_SETTINGS))
    }

    /** Same as [start]. */
    fun openSettings(activity: Activity) = start(activity)
}
