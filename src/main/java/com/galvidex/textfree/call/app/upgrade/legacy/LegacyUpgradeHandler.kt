/*
 * Upgrade work goes from handleUpgrade through createUpgradeRunnable into upgradeFromVersion. That
 * method logs the version change, tests each step's threshold with crosses, and then resets the
 * rate-us state. Only the runnable is open to subclasses, so a subclass can change how or where
 * the steps run but not the steps themselves. The class keeps no state of its own beyond the
 * dependencies it is given.
 */
package com.galvidex.textfree.call.app.upgrade.legacy

import account.api.AccountRepository
import android.content.Context
import app.threads.BackendService
import app.ui.StringProvider
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.logger.OldLogZipper
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.SharedPreferencesWrapper
import com.galvidex.common.store.preferences.NotificationsPreferences
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences
import com.galvidex.common.store.preferences.persistent.PersistentRateUsPreferences
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.pingerrestrequest.repository.ConfigurationRepository
import com.galvidex.textfree.call.configuration.ConfigurationRequestHandler
import com.galvidex.textfree.call.db.bsm.BSMGateway
import com.galvidex.textfree.call.db.textfree.CommunicationItemsDaoGateway
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.inbox.usecases.DeleteInfoBarUseCase
import com.galvidex.textfree.call.inbox.usecases.UpdateInfoBarUseCase
import com.galvidex.textfree.call.logging.BrazeWrapper
import com.galvidex.textfree.call.logging.PingerBrazeLogger
import com.galvidex.textfree.call.logging.braze.AbstractBrazeAccountAttributesLogger
import com.galvidex.textfree.call.notifications.RefreshNotificationDismissalTimestamp
import com.galvidex.textfree.call.util.file.AudioFileHandler
import com.galvidex.utilities.file.FileHandler
import kotlinx.coroutines.runBlocking

/**
 * Runs the one-off migrations of older installs when the version code changes. A step with
 * threshold T runs only when lastVersionCode < T <= newVersionCode, in ascending order.
 * The flavor's subclass hands every dependency in; the steps use the ones they need.
 */
abstract class LegacyUpgradeHandler(
    protected val sharedPreferencesWrapper: SharedPreferencesWrapper,
    protected val pingerLogger: PingerLogger,
    protected val pingerBrazeLogger: PingerBrazeLogger,
    protected val bsmGateway: BSMGateway,
    protected val persistentLoggingPreferences: PersistentLoggingPreferences,
    protected val notificationsPreferences: NotificationsPreferences,
    protected val persistentDevicePreferences: PersistentDevicePreferences,
    protected val persistentRateUsPreferences: PersistentRateUsPreferences,
    protected val fileHandler: FileHandler,
    protected val audioFileHandler: AudioFileHandler,
    protected val textfreeGateway: TextfreeGateway,
    protected val profile: UserProfile,
    protected val brazeAccountAttributesLogger: AbstractBrazeAccountAttributesLogger,
    protected val context: Context,
    protected val deleteInfoBarUseCase: DeleteInfoBarUseCase,
    protected val updateInfoBarUseCase: UpdateInfoBarUseCase,
    protected val oldLogZipper: OldLogZipper,
    protected val configurationRequestHandler: ConfigurationRequestHandler,
    protected val configurationRepository: ConfigurationRepository,
    protected val sPersistentPreferences: SharedPreferencesWrapper,
    protected val communicationItemsDaoGateway: CommunicationItemsDaoGateway,
    protected val brazeWrapper: BrazeWrapper,
    protected val persistentApplicationPreferences: PersistentApplicationPreferences,
    protected val bsmThreadGateway: BackendService,
    protected val stringProvider: StringProvider,
    protected val refreshNotificationDismissalTimestamp: RefreshNotificationDismissalTimestamp,
    protected val userRepository: FlavorUserRepository,
    protected val accountRepository: AccountRepository
) {

    /**
     * Runs the upgrade steps on the calling thread.
     */
    fun handleUpgrade(lastVersionCode: Int, newVersionCode: Int) {
        // The default runnable runs the steps synchronously, so the caller waits until every step
        // and the rate-us reset are done. Because createUpgradeRunnable is open, an override
        // decides what actually runs here.
        createUpgradeRunnable(lastVersionCode, newVersionCode).run()
    }

    /**
     * Nothing runs until the returned runnable runs, on whichever thread runs it.
     */
    open fun createUpgradeRunnable(lastVersionCode: Int, newVersionCode: Int): Runnable =
        Runnable { upgradeFromVersion(lastVersionCode, newVersionCode) }

    // For example, going from 320 to 420 crosses 331 and 417, but not 310 (320 is not below it) or
    // 427 (420 is below it). Equal codes cross nothing. A downgrade crosses nothing either,
    // because new >= threshold > last cannot hold when last > new.
    private fun crosses(lastVersionCode: Int, newVersionCode: Int, threshold: Int) =
        lastVersionCode < threshold && newVersionCode >= threshold

    private fun upgradeFromVersion(lastVersionCode: Int, newVersionCode: Int) {
        // Logged before any step, so the log records the version pair even if a step later throws.
        pingerLogger.log("Upgrading version code: [$lastVersionCode -> $newVersionCode] !!")

        if (crosses(lastVersionCode, newVersionCode, 310)) {
            // Once the last version code is at least 310, no later call reaches this step.
            brazeAccountAttributesLogger.logAccountAttributes()
        }

        if (crosses(lastVersionCode, newVersionCode, 331)) {
            oldLogZipper.zipFiles()
        }

        if (crosses(lastVersionCode, newVersionCode, 417)) {
            // ensure google advertising id is set in braze
            persistentApplicationPreferences.googleAdvertisingId?.let {
                // A null stored advertising id skips this step without error.
                brazeWrapper.getBraze().setGoogleAdvertisingId(it, true)
            }
        }

        if (crosses(lastVersionCode, newVersionCode, 427)) {
            // runBlocking holds whichever thread runs the runnable until both suspend deletions
            // finish, the first before the second.
            runBlocking {
                deleteInfoBarUseCase("auto_reply_on_client_generated_id")
                deleteInfoBarUseCase("call_auto_reply_on_client_generated_id")
            }
        }

        // Outside every guard: the rate-us state resets on every upgrade.
        persistentRateUsPreferences.resetRateUsState()
    }
}
