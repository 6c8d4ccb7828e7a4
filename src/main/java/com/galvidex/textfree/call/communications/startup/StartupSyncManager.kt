/*
 * Runs a paged get_latest_communications sync at startup. startSyncingLatestCommunications
 * launches an IO coroutine that may clear stored conversation items, bumps the preferences.l()
 * counter and submits the first request on the single-thread executor. Each request's callback
 * receives this manager. handleSyncResult then either submits the next page or finishes: it logs,
 * writes preferences, calls stopSyncing and notifies the lazily resolved StartupListener.
 * syncActive, syncJob and the shared timingLogger tie one run together.
 */
package com.galvidex.textfree.call.communications.startup

import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.textfree.call.communications.CommunicationsResponseHandler
import com.galvidex.textfree.call.communications.executor.SingleThreadExecutorService
import com.galvidex.textfree.call.configuration.StartupModeConfigurationProvider
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.logging.FmsLiteJSONEventLogger
import com.galvidex.textfree.call.util.communication.CommunicationsTimingAgregator
import com.galvidex.textfree.call.util.helpers.InfobarController

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import timing.TimingLogger
import timing.TimingLoggerProvider

import toothpick.Lazy
import requests.LatestCommunicationsParams

@Singleton
class StartupSyncManager @Inject constructor(
    timingLoggerProvider: TimingLoggerProvider,
    private val executorService: SingleThreadExecutorService,
    private val prrRequestProvider: PRRRequestProvider,
    private val startupModeConfiguration: StartupModeConfigurationProvider,
    private val responseHandler: CommunicationsResponseHandler,
    private val infobarController: InfobarController,
    private val fmsLogger: FmsLiteJSONEventLogger,
    private val timingAggregator: CommunicationsTimingAgregator,
    private val preferences: PersistentCommunicationPreferences,
    private val gateway: TextfreeGateway,
    private val startupSyncCallback: Lazy<StartupListener>,
) {

    /**
     * Set when a sync starts and cleared only by stopSyncing; while it is true, further start
     * calls do nothing.
     */
    private var syncActive = false
    /**
     * Set through setRequestKey and stored with preferences.v when the sync finishes; it is
     * written even if it is still null.
     */
    private var requestKey: String? = null
    private var timingLogger: TimingLogger = timingLoggerProvider.a("communications-performance", "request")
    private var syncJob: Job? = null

    /**
     * The request and its callback are built inside the executor task, so pages go out one at a
     * time, in order, off the caller's thread.
     */
    private fun submitLatestRequest(shouldCheckReceivedMessages: Boolean, limit: Int, key: String?) {
        executorService.submit {
            val params = LatestCommunicationsParams(limit, key)
            val callback = LatestCommunicationsResponseCallback(
                shouldCheckReceivedMessages, responseHandler, timingLogger, preferences, this
            )

            prrRequestProvider.f("get_latest_communications", params, callback)
        }
    }

    /**
     * When preferences.n() is 0, the limit is min(a(), b()); otherwise it is min(c(), b() - n()).
     * For example, with c() = 50, b() = 200 and n() = 180, the limit is min(50, 20) = 20.
     */
    private fun computeRequestLimit(): Int =
        if (preferences.n() == 0) {
            minOf(startupModeConfiguration.a(), startupModeConfiguration.b())
        } else {
            minOf(startupModeConfiguration.c(), startupModeConfiguration.b() - preferences.n())
        }

    private fun isFullyReceived(): Boolean = preferences.n() >= startupModeConfiguration.b()

    /**
     * The sync continues only when checkReceived is true and n() is still below b(); any other
     * case ends it, so a false checkReceived stops after one page.
     */
    fun handleSyncResult(shouldCheckReceivedMessages: Boolean, checkReceived: Boolean) {
        if (checkReceived && !isFullyReceived()) {
            submitLatestRequest(shouldCheckReceivedMessages, computeRequestLimit(), preferences.m())
        } else {
            fmsLogger.e(checkReceived)
            preferences.e()
            preferences.v(requestKey)
            stopSyncing()
            startupSyncCallback.get().a(shouldCheckReceivedMessages)
        }
    }

    fun getTimingLogger(): TimingLogger = timingLogger
    fun getSyncActive() = syncActive
    fun setRequestKey(requestKey: String?) {
        this.requestKey = requestKey
    }

    /**
     * Synchronized so that the check and set of syncActive cannot interleave and launch two
     * coroutines.
     */
    @Synchronized
    fun startSyncingLatestCommunications(shouldCheckReceivedMessages: Boolean) {
        if (!syncActive) {
            syncActive = true
            syncJob = CoroutineScope(Dispatchers.IO).launch {
                preferences.d(false)
                // Clear stored conversation items while the attempt counter is below the configured threshold
                if (preferences.l() < startupModeConfiguration.d()) {
                    val deletedItems: Int = gateway.a1()
                    getTimingLogger().b("Deleted $deletedItems conversation items")
                }

                // This runs after the check above, so with d() = 2 the clear happens only on the
                // runs that read l() as 0 and 1.
                preferences.B(preferences.l() + 1)
                syncActive = true
                getTimingLogger().e("communications-performance", "request")
                infobarController.e(true)

                // The first page uses a null key; later pages pass preferences.m() from
                // handleSyncResult.
                submitLatestRequest(shouldCheckReceivedMessages, computeRequestLimit(), null)
            }
        }
    }

    fun stopSyncing() {
        // Cancelling the job does not withdraw a request already queued on the executor.
        syncJob?.cancel()
        syncActive = false
        infobarController.e(false)
        timingLogger.c()
        timingAggregator.a(timingLogger)
    }
}
