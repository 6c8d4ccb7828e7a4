/*
 * Extends the common app-update handler for this app: the constructor forwards ten dependencies to
 * HandleAppUpdate and keeps only the infobar controller for itself. handleAppUpdate runs the base
 * upgrade handling with the old and new version codes, then tells the infobar controller that the
 * app was updated.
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
import com.galvidex.textfree.call.util.helpers.InfobarController
import javax.inject.Inject
import toothpick.Lazy

class TFHandleAppUpdate @Inject constructor(
    commonUpgradeHandler: CommonUpgradeHandler,
    legacyUpgradeHandler: LegacyUpgradeHandler,
    flavorProfile: FlavorProfile,
    persistentUserPreferences: PersistentUserPreferences,
    persistentLoggingPreferences: PersistentLoggingPreferences,
    logUtil: LogUtil,
    pushNotificationPreferences: PushNotificationPreferences,
    googlePlayServicesChecker: GooglePlayServicesChecker,
    isUserLoggedIn: Lazy<IsUserLoggedIn>,
    fcmManager: Lazy<FCMManager>,
    private val infobarController: InfobarController
) : HandleAppUpdate(
    commonUpgradeHandler,
    legacyUpgradeHandler,
    flavorProfile,
    persistentUserPreferences,
    persistentLoggingPreferences,
    logUtil,
    pushNotificationPreferences,
    googlePlayServicesChecker,
    isUserLoggedIn,
    fcmManager
) {
    /**
     * Both version codes reach the base unchanged, so 41 and 42 arrive there as 41 and 42; because
     * this is suspend, super finishes, including any suspension, before the next step runs.
     */
    override suspend fun handleAppUpdate(lastVersionCode: Int, versionCode: Int) {
        super.handleAppUpdate(lastVersionCode, versionCode)

        // Reached only when super returns normally; if it throws, the infobar controller is not
        // told of the update.
        infobarController.onAppUpdated()
    }
}
