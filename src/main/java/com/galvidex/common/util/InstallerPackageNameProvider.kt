package com.galvidex.common.util

import android.app.Application
import javax.inject.Inject

/**
 * Provider that returns the name of the store the app has been downloaded from (GooglePlay/Appstore)
 *
 * @property application - [Application] instance
 */
class InstallerPackageNameProvider @Inject constructor(private val application: Application) {

     /**
     * Returns provided installer app name
     */
    fun getInstallerName(): String {
        // Looks up this app's own installer, not another package's.
        val packageName = application.packageName
        val packageManager = application.packageManager

         // A null installer, from lookup failure or no recorded source, falls through to
         // "Unknown".
         return when (getInstallerPackageName(packageManager, packageName)) {
            PACKAGE_NAME_GOOGLE_PLAY -> {
                "Google Play"
            }
            PACKAGE_NAME_AMAZON_APP_STORE -> {
                "Amazon Appstore"
            }
            else -> "Unknown"
        }
    }

    companion object {
        private const val PACKAGE_NAME_GOOGLE_PLAY = "com.android.vending"
        private const val PACKAGE_NAME_AMAZON_APP_STORE = "com.amazon.venezia"
    }
}
