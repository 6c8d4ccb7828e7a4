/*
 * Runs the steps that follow a change of version code. The common upgrade handler runs first,
 * inside the suspend call. The legacy handler is started on a separate thread that is never
 * joined, so it may still be running after runUpgrade returns. The method then backfills the last
 * logged-in user, refreshes push registration when it can, logs the upgrade once and clears the
 * stored test push data.
 */
package com.galvidex.textfree.call.app.usecase

import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.store.preferences.PushNotificationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences
import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences
import com.galvidex.common.user.IsUserLoggedIn
import com.galvidex.textfree.call.app.CommonUpgradeHandler
import com.galvidex.textfree.call.app.upgrade.legacy.LegacyUpgradeHandler
import com.galvidex.textfree.call.gcm.FCMManager
import com.galvidex.textfree.call.logging.LogUtil
import com.galvidex.textfree.call.util.googleplayservices.GooglePlayServicesChecker
import javax.inject.Inject
import kotlin.concurrent.thread
import toothpick.Lazy

class HandleAppUpdate @Inject constructor(
    private val commonUpgradeHandler: CommonUpgradeHandler,
    private val legacyUpgradeHandler: LegacyUpgradeHandler,
    private val flavorProfile: FlavorProfile,
    private val persistentUserPreferences: PersistentUserPreferences,
    private val persistentLoggingPreferences: PersistentLoggingPreferences,
    private val logUtil: LogUtil,
    private val pushNotificationPreferences: PushNotificationPreferences,
    private val googlePlayServicesChecker: GooglePlayServicesChecker,
    private val isUserLoggedIn: Lazy<IsUserLoggedIn>,
    private val fcmManager: Lazy<FCMManager>
) {

    suspend fun runUpgrade(lastVersionCode: Int, versionCode: Int) {
        commonUpgradeHandler.handleUpgrade(lastVersionCode, versionCode)
        // Priority 5 is the normal thread priority. This thread runs at the same time as every
        // step below.
        thread(name = "Running upgrade on worker thread", priority = 5) {
            legacyUpgradeHandler.handleUpgrade(
                lastVersionCode,
                versionCode
            )
        }
        val userId = flavorProfile.userId
        // The backfill happens only when no last user id is stored and the flavor profile has one,
        // so a stored id is never overwritten. The account id is copied along with it.
        if (persistentUserPreferences.getLastLoggedInUserId().isNullOrEmpty() && !userId.isNullOrEmpty()) {
            persistentUserPreferences.setLastLoggedInUserId(userId)
            persistentUserPreferences.setLastSelectedAccountId(flavorProfile.accountId)
        }
        sendUpgradeEvent()
        // The flag is cleared right after logging, so a later upgrade skips this step unless the
        // flag is set again.
        if (persistentLoggingPreferences.isShouldLogUpgrade()) {
            logUtil.onUpgrade()
            persistentLoggingPreferences.setShouldLogUpgrade(false)
        }

        //DO NOT remove this cleanup
        pushNotificationPreferences.setTestPushNotifications(emptyList())
        pushNotificationPreferences.setTrackPushNotificationData(null)
    }

    private fun sendUpgradeEvent() {
        // Registration is refreshed only when Play services are available and a user is logged in.
        // The Lazy login check is resolved only if the first check passes.
        if (googlePlayServicesChecker.isAvailable() && isUserLoggedIn.get().isLoggedIn()) {
            fcmManager.get().refreshRegistration("Upgrade")
        }
    }
}
