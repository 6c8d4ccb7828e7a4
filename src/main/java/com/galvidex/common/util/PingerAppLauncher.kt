package com.galvidex.common.util

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.galvidex.common.provider.BuildVersionSDKProvider
import com.galvidex.utilities.providers.IntentProvider
import javax.inject.Inject
import logging.Logger2

/**
 * Launcher for other Pinger apps. Takes care of application search, version validation and app opening/google play web opening
 *
 * @param context - Context to use for searching application and launching intents
 */
class PingerAppLauncher @Inject constructor(
    private val context: Context,
    private val intentProvider: IntentProvider,
    private val buildVersionSDKProvider: BuildVersionSDKProvider,
) {

    /**
     * Launch a Pinger app by passing in pinger app data object. This will search any application that matches the same package name, and if not found (and [fallbackToPlayStore] is set) will ask GooglePlay to install it with referrer tracking.
     *
     * @param appToLaunch - App to launch
     * @param minimumVersion - Minimum version of the app to launch
     * @param fallbackToPlayStore - Whether to fallback to the Google Play Store page if the app can't be launched
     * @param referrer - Referrer to track. If you don't care about tracking use null and if you know what you're doing, pass in the referrer code.
     * @param launchIntentModifier - Lambda to further modify the launch intent (i.e. add flags)
     */
    fun launch(
        appToLaunch: PingerApp,
        minimumVersion: Long = -1,
        fallbackToPlayStore: Boolean = false,
        referrer: String? = null,
        launchIntentModifier: ((Intent) -> Unit)? = null,
    ): Result<Unit> {
        val packageManager = context.packageManager
        // No launch intent means the app is absent or has no launcher entry; both take the
        // fallback path.
        packageManager.getLaunchIntentForPackage(appToLaunch.packageName)?.let { intentAppToLaunch ->
            return if (minimumVersion == -1L) {
                // If this is not set, then the version is irrelevant
                launchIntent(intentAppToLaunch, launchIntentModifier)
                // Success only means startActivity was called; the launched app's outcome is not
                // tracked.
                Result.success(Unit)
            } else {
                launchWithVersionCheck(
                    appToLaunch = appToLaunch,
                    minimumVersion = minimumVersion,
                    intentAppToLaunch = intentAppToLaunch,
                    launchIntentModifier = launchIntentModifier,
                    fallbackToPlayStore = fallbackToPlayStore,
                    referrer = referrer
                )
            }
        } ?: run {
            // Play Store fallback always reports success, even if it ends in the browser.
            return if (fallbackToPlayStore) {
                launchPlayStoreDeeplink(appToLaunch, referrer)
                Result.success(Unit)
            } else {
                Result.failure(Throwable("$appToLaunch was not installed"))
            }
        }
    }

    private fun launchWithVersionCheck(
        appToLaunch: PingerApp,
        minimumVersion: Long,
        intentAppToLaunch: Intent,
        launchIntentModifier: ((Intent) -> Unit)?,
        fallbackToPlayStore: Boolean,
        referrer: String?,
    ): Result<Unit> {

        val packageManager = context.packageManager
        val installedVersionCode = getInstalledVersionCode(packageManager, appToLaunch)
        // A null message means something was launched; any text becomes a failure Result.
        val errorMessage = when {
            installedVersionCode != null -> {
                when {
                    // Example: installed 120 with minimum 100 launches; installed 90 opens the
                    // store or fails.
                    installedVersionCode >= minimumVersion -> {
                        launchIntent(intentAppToLaunch, launchIntentModifier)
                        null
                    }

                    fallbackToPlayStore -> {
                        launchPlayStoreDeeplink(appToLaunch, referrer)
                        null
                    }

                    else -> "$appToLaunch with version $minimumVersion was not installed"

                }
            }

            else -> {
                // A launch intent existed but getPackageInfo did not find the package, so it is
                // treated as not installed.
                Logger2.logMessage("Expected installed $appToLaunch but could not find installed version")
                when {
                    fallbackToPlayStore -> {
                        launchPlayStoreDeeplink(appToLaunch, referrer)
                        null
                    }
                    else -> "$appToLaunch with version $minimumVersion was not installed"
                }
            }
        }
        return errorMessage?.let {
            Result.failure(Throwable(it))
        } ?: Result.success(Unit)
    }

    private fun getInstalledVersionCode(
        packageManager: PackageManager,
        pingerApp: PingerApp,
    ): Long? {
        return try {
            packageManager.getPackageInfo(pingerApp.packageName, 0)
                .getVersionCodeCompat()
        } catch (e: PackageManager.NameNotFoundException) {
            // Null signals "not found" to the caller, which then uses the store fallback or fails.
            null
        }
    }

    /**
     * The SDK check goes through a provider, which lint cannot see, so the NewApi warning is
     * suppressed.
     */
    @SuppressLint("NewApi")
    fun PackageInfo.getVersionCodeCompat(): Long {
        // longVersionCode exists from API 28 (P); older devices only have the int versionCode.
        return if (buildVersionSDKProvider.getSdkVersion() >= Build.VERSION_CODES.P) {
            this.longVersionCode
        } else {
            this.versionCode.toLong()
        }
    }

    private fun launchIntent(
        intent: Intent,
        launchIntentModifier: ((Intent) -> Unit)?,
    ) {
        // The modifier runs before start so its flags or extras apply to this launch.
        launchIntentModifier?.let { it(intent) }
        context.startActivity(intent)
    }

    private fun launchPlayStoreDeeplink(
        pingerApp: PingerApp,
        referrer: String?,
    ) {
        try {
            val playStoreIntent =
                intentProvider.createIntentWithData(
                    Intent.ACTION_VIEW,
                    Uri.parse(pingerApp.getPlayStoreDeeplinkUrl(referrer)),
                )
            // NEW_TASK is required because the injected context may not be an Activity.
            playStoreIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Pins the intent to the Play Store app; without it, an ActivityNotFoundException
            // sends the user to the browser URL.
            playStoreIntent.setPackage("com.android.vending")
            context.startActivity(playStoreIntent)
        } catch (e: ActivityNotFoundException) {
            launchPlayStoreBrowser(pingerApp, referrer)
        }
    }

    private fun launchPlayStoreBrowser(
        pingerApp: PingerApp,
        referrer: String?,
    ) {
        val webIntent =
            intentProvider.createIntentWithData(
                Intent.ACTION_VIEW,
                Uri.parse(pingerApp.getPlayStoreBrowserUrl(referrer)),
            )
        webIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // No catch here, so a device with no browser throws to the caller.
        context.startActivity(webIntent)
    }

    /**
     * Class that represents companion apps
     *
     * @property appId - Pinger app id
     * @property packageName - Package name/id in GooglePlay/Amazon Appstore
     */
    enum class PingerApp(val appId: Int, val packageName: String) {
        TEXTFREE_ULTRA(9, "com.galvidex.textfree"),
        TEXTFREE_VOICE(84, "com.galvidex.textfree.call"),
        SIDELINE(105, "com.sideline.phone.number"),
        INDEX(110, "com.index.mobile.crm.small.business.texting.tools")
        ;

        companion object {
            /**
             * Matches on the decimal string, e.g. "84" gives TEXTFREE_VOICE; anything unmatched
             * gives null.
             */
            fun fromAppId(appId: String): PingerApp? {
                return entries.firstOrNull { it.appId.toString() == appId }
            }
        }

        fun getPlayStoreBrowserUrl(referrer: String?) = getUrl("https://play.google.com/store/apps/details?id=$packageName", referrer)
        fun getPlayStoreDeeplinkUrl(referrer: String?) = getUrl("market://details?id=$packageName", referrer)

        private fun getUrl(baseUrl: String, referrer: String?): String {
            return if (referrer.isNullOrEmpty()) {
                baseUrl
            } else {
                "$baseUrl&referrer=$referrer"
            }
        }
    }
}
