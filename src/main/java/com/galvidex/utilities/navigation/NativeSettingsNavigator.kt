package com.galvidex.utilities.navigation

import android.app.Application
import android.content.Intent
import android.provider.Settings
import com.galvidex.utilities.providers.IntentProvider
import com.galvidex.utilities.providers.UriProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Navigator for Settings launcher
 *
 */
@Singleton
class NativeSettingsNavigator @Inject constructor(
    private val applicationContext: Application, // app context
    private val intentProvider: IntentProvider,
    private val uriProvider: UriProvider,
) {

    /**
     * Creates a Settings intent for the application.
     *
     * @return the app settings intent
     */
    fun createAppSettingsIntent(): Intent =
        intentProvider.createActionIntent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .apply {
                // Builds a "package:<application package>" URI, which points the details screen at
                // this app.
                data = uriProvider.fromParts("package", applicationContext.packageName, null)
                // Assigning flags replaces any already set. NEW_TASK is required because this
                // starts from the application context, not an activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

    /**
     * Opens the application settings screen
     *
     */
    //BEWARE: the startActivity needs Intent.FLAG_ACTIVITY_NEW_TASK flag
    fun openAppSettings() = applicationContext.startActivity(createAppSettingsIntent())
}
