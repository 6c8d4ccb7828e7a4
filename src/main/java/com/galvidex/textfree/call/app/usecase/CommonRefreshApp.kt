/*
 * Runs the app-wide refresh as a suspending CoroutineAction. The configuration request is made on
 * the main dispatcher, and the rest of the work runs afterwards on the IO dispatcher. Work that
 * needs a signed-in user is grouped in doWhenLoggedIn, which runs between observer registration
 * and contact sync only when isUserLoggedIn reports true. The billing client is injected lazily,
 * so it is resolved only when a logged-in refresh reaches refreshBillingClient.
 */
package com.galvidex.textfree.call.app.usecase

import account.api.AccountRepository
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.WorkManager
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.app.permissions.BrazePermissionsAttributeSetter
import com.galvidex.common.app.permissions.PermissionsSyncHelper
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.store.preferences.CommunicationPreferences
import com.galvidex.common.store.preferences.VoicePreferences
import com.galvidex.common.user.IsUserLoggedIn
import com.galvidex.common.user.domain.usecases.RefreshUserLanguage
import com.galvidex.textfree.call.app.CoroutineAction
import com.galvidex.textfree.call.app.PingerObserversRegistrationManager
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.bsms.ClearExpiredBSM
import com.galvidex.textfree.call.configuration.ConfigurationRequestHandler
import com.galvidex.textfree.call.contacts.ContactBlockingHandler
import com.galvidex.textfree.call.contacts.ContactSyncHandler
import com.galvidex.textfree.call.db.backup.DatabaseBackupRequestProvider
import com.galvidex.textfree.call.notifications.RefreshNotificationDismissalTimestamp
import com.galvidex.textfree.call.util.GoogleAdvertisingIdUseCase
import com.galvidex.textfree.call.util.helpers.InfobarController
import com.galvidex.textfree.call.voice.managers.VoiceManager
import com.galvidex.utilities.network.NetworkUtils
import kotlinx.coroutines.withContext
import toothpick.Lazy
import javax.inject.Inject

class CommonRefreshApp @Inject constructor(
    private val googleAdvertisingIdUseCase: GoogleAdvertisingIdUseCase,
    private val contactSyncHandler: ContactSyncHandler,
    private val pingerObserversRegistrationManager: PingerObserversRegistrationManager,
    private val configurationRequestHandler: ConfigurationRequestHandler,
    private val voiceManager: VoiceManager,
    private val voicePreferences: VoicePreferences,
    private val clearExpiredBSM: ClearExpiredBSM,
    private val isUserLoggedIn: IsUserLoggedIn,
    private val applicationPreferences: ApplicationPreferences,
    private val triggerUserRequestsAtAppRefresh: TriggerUserRequestsAtAppRefresh,
    private val refreshUserLanguage: RefreshUserLanguage,
    private val infobarController: InfobarController,
    private val networkUtils: NetworkUtils,
    private val contactBlockingHandler: ContactBlockingHandler,
    private val communicationPreferences: CommunicationPreferences,
    private val requestService: RequestService,
    private val workManager: WorkManager,
    private val databaseBackupRequestProvider: DatabaseBackupRequestProvider,
    private val permissionsSyncHelper: PermissionsSyncHelper,
    private val brazePermissionsAttributeSetter: BrazePermissionsAttributeSetter,
    private val pingerBillingClient: Lazy<PingerBillingClient>,
    private val refreshNotificationDismissalTimestamp: RefreshNotificationDismissalTimestamp,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val accountRepository: AccountRepository
) : CoroutineAction {

    override suspend fun invoke() {
        // withContext suspends until its block finishes, so requestConfiguration returns before
        // the advertising-id refresh and later IO steps start.
        withContext(coroutineDispatcherProvider.mainDispatcher) {
            configurationRequestHandler.requestConfiguration()
        }

        withContext(coroutineDispatcherProvider.ioDispatcher) {
            googleAdvertisingIdUseCase.refreshAdvertisingId()
            pingerObserversRegistrationManager.registerObservers()

            // When no user is logged in, only this step is skipped; contact sync, memory-warning
            // clearing, permission sending and backup scheduling still run.
            if (isUserLoggedIn.isLoggedIn()) {
                doWhenLoggedIn()
            }

            contactSyncHandler.startSyncAddressesAndDetails()
            applicationPreferences.clearLoggedMemoryWarningEvents()
            permissionsSyncHelper.sendPermissions()

            // With ExistingPeriodicWorkPolicy.KEEP, an already enqueued periodic work named
            // "backupDb" is kept and the new request is dropped, so repeated refreshes do not
            // restart the backup schedule, though createBackupRequest is still called each time.
            workManager.enqueueUniquePeriodicWork(
                "backupDb",
                ExistingPeriodicWorkPolicy.KEEP,
                databaseBackupRequestProvider.createBackupRequest()
            )
        }
    }

    // Runs its steps one after another in the calling IO context; an exception from any step stops
    // the remaining steps and propagates out of invoke.
    private suspend fun doWhenLoggedIn() {
        triggerUserRequestsAtAppRefresh.runRefreshRequests()
        refreshBillingClient()

        // The flag is the inverse of the connection state, so it is true exactly when
        // isNetworkConnected returns false.
        infobarController.updateDataOffInfoBar(!networkUtils.isNetworkConnected())
        infobarController.showNotificationsPermissionRequiredInfobarIfNeeded()

        // The last called contact is left in place while an incoming call is in progress and
        // cleared otherwise.
        if (!voiceManager.isIncomingCallInProgress()) {
            voicePreferences.clearLastCalledContact()
        }

        clearExpiredBSM.execute()
        // getActiveAccount must return an account here; a null result makes !! throw
        // NullPointerException, ending this method and invoke before language refresh, push-id
        // trimming, blocked-contact fetch and the later steps.
        refreshNotificationDismissalTimestamp.refresh(accountRepository.getActiveAccount()!!.id)
        refreshUserLanguage.refresh()
        applicationPreferences.trimExpiredPushIds()
        contactBlockingHandler.fetchBlockedContacts()

        // Request 1072 is sent only while the SIP-not-registered dialog has not been dismissed.
        if (!communicationPreferences.isSipNotRegisteredDialogDismissed()) {
            requestService.sendRequest(1072)
        }

        brazePermissionsAttributeSetter.updateAttributes()
    }

    private fun refreshBillingClient() {
        // Lazy.get() resolves the billing client on first use, and clearPending is called before
        // reconnect.
        pingerBillingClient.get().apply {
            clearPending()
            reconnect()
        }
    }
}
