/*
 * Runs the application's startup sequence through init. Logging, the uncaught-exception handler,
 * Firebase analytics, AnalyticsHelper and the service request listeners are set up synchronously.
 * Everything else runs in a coroutine on the IO dispatcher: service messages, background
 * restrictions, install or upgrade detection, seeding the connection timestamp, pending crash
 * reports, FCM registration refresh and cleanup of unfinished video transfers. Several
 * dependencies are injected as Lazy so that they are built only when a step needs them. Numbered
 * INIT log messages mark progress through the background steps.
 */
package com.galvidex.textfree.call.app

import android.content.Context
import app.analytics3.AnalyticsHelper
import com.android.volley.VolleyLog
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.app.SendCrashReport
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.logger.PingerUncaughtExceptionHandler
import com.galvidex.common.logger.SetupPingerLogger
import com.galvidex.common.media.video.sending.VideoSendingStateChecker
import com.galvidex.common.store.preferences.ProgressPreferences
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences
import com.galvidex.common.util.TimerProvider
import com.galvidex.textfree.call.app.usecase.HandleAppFreshInstall
import com.galvidex.textfree.call.app.usecase.HandleAppUpdate
import com.galvidex.textfree.call.db.bsm.BSMGateway
import com.galvidex.textfree.call.gcm.FCMManager
import com.galvidex.textfree.call.util.googleplayservices.GooglePlayServicesChecker
import com.galvidex.textfree.call.util.helpers.VersionProvider
import com.galvidex.utilities.file.PingerFileProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import toothpick.Lazy
import logging.Logger2
import java.util.TimerTask
import javax.inject.Inject
import kotlin.concurrent.thread

/**
 * Every dependency arrives by field injection, so init must not run before the injector has filled
 * the fields. Reading a lateinit field earlier throws UninitializedPropertyAccessException.
 */
class ApplicationInitializer {
    @Inject
    lateinit var context: Context

    @Inject
    lateinit var pingerUncaughtExceptionHandler: PingerUncaughtExceptionHandler

    @Inject
    lateinit var sendCrashReport: SendCrashReport

    @Inject
    lateinit var fcmManager: FCMManager

    @Inject
    lateinit var versionProvider: VersionProvider

    @Inject
    lateinit var handleAppUpdate: Lazy<HandleAppUpdate>

    @Inject
    lateinit var handleAppFreshInstall: Lazy<HandleAppFreshInstall>

    @Inject
    lateinit var persistentApplicationPreferences: PersistentApplicationPreferences

    @Inject
    lateinit var persistentCommunicationPreferences: PersistentCommunicationPreferences

    @Inject
    lateinit var initRequestServiceMessages: InitRequestServiceMessages

    @Inject
    lateinit var videoSendingStateChecker: Lazy<VideoSendingStateChecker>

    @Inject
    lateinit var bsmGateway: Lazy<BSMGateway>

    @Inject
    lateinit var setupFirebaseAnalytics: SetupFirebaseAnalytics

    @Inject
    lateinit var progressPreferences: ProgressPreferences

    @Inject
    lateinit var setupPingerLogger: SetupPingerLogger

    @Inject
    lateinit var pingerLogger: PingerLogger

    @Inject
    lateinit var tfService: Lazy<TFService>

    @Inject
    lateinit var googlePlayServicesChecker: GooglePlayServicesChecker

    @Inject
    lateinit var dispatcherProvider: CoroutineDispatcherProvider

    @Inject
    lateinit var pingerFileProvider: PingerFileProvider

    @Suppress("deprecation")
    fun init() {
        // The logger is set up first so that the later steps, including the exception handler, can
        // log.
        setupPingerLogger.setup()

        // The existing default handler is captured as the delegate before this handler replaces
        // it. Swapping these two lines would make the handler its own delegate.
        pingerUncaughtExceptionHandler.setDelegate(Thread.getDefaultUncaughtExceptionHandler())
        Thread.setDefaultUncaughtExceptionHandler(pingerUncaughtExceptionHandler)

        setupFirebaseAnalytics.setup(true)
        AnalyticsHelper.init(pingerFileProvider)
        tfService.get().registerRequestListeners()

        // init returns before these steps finish, so callers cannot assume that any of them has
        // run.
        CoroutineScope(dispatcherProvider.ioDispatcher).launch {
            initRequestServiceMessages()
            VolleyLog.DEBUG = false
            val log = pingerLogger.createTagLogger("INIT")
            // This JVM-wide property turns off HTTP keep-alive for connections made after this
            // point.
            System.setProperty("http.keepAlive", "false")
            log.onMessage("1")

            TFApplication.getTFApplication().setupBackgroundRestrictionsAndRequests()
            log.onMessage("2")
            // As a suspend call, it holds back the crash report, FCM and video steps until the
            // upgrade or fresh-install handling completes.
            detectAppInstallationState()
            log.onMessage("3")

            // A zero timestamp means no connection was ever recorded, so only a first launch seeds
            // it; later launches keep the stored value.
            if (persistentCommunicationPreferences.getLastConnectionTimestamp() == 0L) {
                persistentCommunicationPreferences.recordLastConnection()
            }
            log.onMessage("4")
            sendCrashReport.sendPendingCrashReport()
            log.onMessage("5")
            reportApplicationStart()
            log.onMessage("6")
            // Resets the state of video items whose upload or download was left unfinished
            if (progressPreferences.downloadItemId > 0 || progressPreferences.hasUploadProgress()) {
                // The work waits 1000 ms on the shared timer and then moves to its own thread. The
                // timer's thread returns at once instead of doing the database and preference work
                // itself.
                TimerProvider.getTimer().schedule(object : TimerTask() {
                    override fun run() {
                        thread(name = "Resetting video conversation item state", priority = 5) {
                            Logger2.e("There were videos uploading/downloading, resetting their conversation item state")
                            videoSendingStateChecker.get().attemptToFixStateOfUnfinishedVideoSending()
                            bsmGateway.get().updateDownloadingMessagesStatusToRead()
                            // this is just reset of the variables for uploading and media download
                            progressPreferences.clearDownloadProgress()
                            progressPreferences.clearUploadProgresses()
                        }
                    }
                }, 1000)
            }
        }
    }

    /**
     * The stored version code is compared with the running one. For example, stored 120 and
     * current 125 calls runUpgrade(120, 125). A stored value of 0 or less counts as a fresh
     * install. Equal positive codes trigger neither handler.
     */
    private suspend fun detectAppInstallationState() {
        val ourCanonicalVersion = persistentApplicationPreferences.lastVersionCode
        val newVersion = versionProvider.versionCode
        if (ourCanonicalVersion > 0 && ourCanonicalVersion != newVersion) {
            val handleAppUpdate1 = handleAppUpdate.get()
            handleAppUpdate1.runUpgrade(ourCanonicalVersion, newVersion)
        } else if (ourCanonicalVersion <= 0) {
            val handleAppFreshInstall1 = handleAppFreshInstall.get()
            handleAppFreshInstall1.handleFreshInstall()
        }
        // The current version code is always stored, whether or not an install or upgrade was handled
        persistentApplicationPreferences.setLastVersionCode(newVersion)
    }

    /**
     * FCM registration is refreshed only when Google Play services are available and the user is
     * signed in. If either check fails, the method returns without logging.
     */
    private fun reportApplicationStart() {
        if (!googlePlayServicesChecker.isAvailable()) {
            return
        }
        if (!tfService.get().isSignedIn()) {
            return
        }
        fcmManager.refreshRegistration("Application Start")
    }

    companion object
}
