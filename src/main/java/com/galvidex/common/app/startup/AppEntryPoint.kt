/*
 * Works out how the app reached the foreground from the state of the current foreground activity.
 * resolveEntryPoint tests the conditions in a fixed order, returns the first one that matches, and
 * falls back to UNKNOWN. Each private helper reads one signal, either from the activity's intent
 * or from its own flags.
 */
package com.galvidex.common.app.startup

import android.content.Intent
import com.galvidex.common.activities.base.PingerActivity
import com.galvidex.common.activities.base.Splash
import com.galvidex.textfree.call.activities.base.MainFragmentActivity

enum class AppEntryPoint {
    NOTIFICATION,
    LAUNCHER,
    RECENTS,
    DEEPLINK,
    KEYGUARD_SHOWN,
    UNKNOWN;

    companion object {

        fun resolveEntryPoint(foregroundActivity: PingerActivity): AppEntryPoint {
            // Order matters here. A notification intent that also carries a data URI yields
            // DEEPLINK. A newly created Splash with ACTION_MAIN and a data URI still yields
            // LAUNCHER.
            return when {
                isLauncherIntent(foregroundActivity) -> {
                    LAUNCHER
                }

                hasDeepLinkData(foregroundActivity) -> {
                    DEEPLINK
                }

                isNotificationIntent(foregroundActivity) -> {
                    NOTIFICATION
                }

                isReturnedFromBackground(foregroundActivity) -> {
                    RECENTS
                }

                isKeyguardShownAfterExit(foregroundActivity) -> {
                    KEYGUARD_SHOWN
                }

                else -> {
                    UNKNOWN
                }
            }
        }

        private fun isKeyguardShownAfterExit(foregroundActivity: PingerActivity): Boolean {
            return foregroundActivity.keyguardActivatedAfterExit()
        }

        private fun isReturnedFromBackground(foregroundActivity: PingerActivity): Boolean {
            return foregroundActivity.activityStartAfterUserBackground()
        }

        private fun isLauncherIntent(foregroundActivity: PingerActivity): Boolean {
            val intentAction = foregroundActivity.intent.action
            // All four must hold: the activity is a MainFragmentActivity or Splash, it was not
            // opened from a notification, it is newly created, and its action is null or
            // ACTION_MAIN.
            return (foregroundActivity is MainFragmentActivity || foregroundActivity is Splash) &&
                !foregroundActivity.fromNotification() &&
                foregroundActivity.isNewlyCreatedActivity &&
                (intentAction == null || intentAction == Intent.ACTION_MAIN)
        }

        private fun isNotificationIntent(foregroundActivity: PingerActivity): Boolean {
            // A freshly created activity counts, and so does a new intent delivered to an existing
            // one.
            return foregroundActivity.fromNotification() &&
                (foregroundActivity.isNewlyCreatedActivity || foregroundActivity.isNewIntent)
        }

        private fun hasDeepLinkData(foregroundActivity: PingerActivity): Boolean {
            return foregroundActivity.intent.data != null
        }
    }
}
