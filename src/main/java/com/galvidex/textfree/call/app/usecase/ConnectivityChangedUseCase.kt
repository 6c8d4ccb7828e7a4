/*
 * Responds to a change in data connectivity by launching background work on the IO dispatcher.
 * Each call builds a fresh CoroutineScope and returns at once without waiting, so the launched
 * work is not cancelled by this class or tied to any lifecycle.
 */
package com.galvidex.textfree.call.app.usecase

import android.content.Context
import app.ads2.AdsController
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.app.SendCrashReport
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.util.helpers.InfobarController
import com.galvidex.textfree.call.zendesk.ZendeskInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import toothpick.Lazy
import javax.inject.Inject

class ConnectivityChangedUseCase @Inject constructor(
    private val pingerBillingClient: Lazy<PingerBillingClient>,
    private val persistentCommunicationPreferences: PersistentCommunicationPreferences,
    private val zendeskInitializer: ZendeskInitializer,
    private val context: Context,
    private val infobarController: InfobarController,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val sendCrashReport: SendCrashReport
) {
    fun onConnectivityChanged(hasDataConnection: Boolean) {
        // A new scope per call means two quick connectivity changes can run their jobs at the same
        // time, with no ordering between them.
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            AdsController.refreshAds()

            // Only with a connection are the billing sync, connection recording and Zendesk
            // initialization done; without one, the last connection is just cleared.
            if (hasDataConnection) {
                pingerBillingClient.get().requestSync(PingerBillingClient.BillingEvent.CONNECTIVITY_CHANGED)
                persistentCommunicationPreferences.recordLastConnection()
                zendeskInitializer.initialize(context)
            } else {
                persistentCommunicationPreferences.clearLastConnection()
            }

            // Runs in both branches, passing true exactly when hasDataConnection is false, before
            // pending crash reports are sent.
            infobarController.updateDataOffInfoBar(!hasDataConnection)
            sendCrashReport.sendPendingCrashReport()
        }
    }
}
