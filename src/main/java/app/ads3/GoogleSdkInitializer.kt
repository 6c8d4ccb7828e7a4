/*
 * Starts Google Mobile Ads once and mutes app audio, running the work through
 * ThreadUtils2.runOnMainBlocking. initializeOnMainThread marks the SDK initialized as soon as
 * MobileAds.initialize returns, without waiting for the completion callback, which only logs. A
 * Firebase trace wraps the work and is stopped on both paths, with a Success or Failed attribute.
 */
package app.ads3

import android.os.SystemClock
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import misadex.support.ThreadUtils2
import tracing.FirebaseTrace
import ad.types.SdkProvider
import app.misadex.log.AdLog
import app.misadex.log.AdLog.LogArea
import com.galvidex.misadex.managers.AdManager

object GoogleSdkInitializer {

    /**
     * Stays false when MobileAds.initialize or setAppMuted throws, so a later initialize call
     * tries again.
     */
    private var initialized = false

    @JvmStatic
    fun initialize() {
        ThreadUtils2.runOnMainBlocking { initializeOnMainThread() }
    }

    @JvmStatic
    private fun initializeOnMainThread() {
        if (initialized) {
            logInfo("Google MobileAds already initialized. Nothing to do.")
            return
        }
        val trace = FirebaseTrace("mainThreadSdkInit")
        trace.start()

        try {
            val t0 = SystemClock.elapsedRealtime()
            logInfo("Google MobileAds start initialization.")
            MobileAds.initialize(
                AdManager.getConfig().context
            ) { initializationStatus ->
                onInitializationStatus(
                    initializationStatus
                )
            }

            MobileAds.setAppMuted(true)
            logInfo("Google MobileAds muted")

            initialized = true // not waiting for the callback to set initialized=true.
            logInfo(
                "Google MobileAds Version '23.0.0'" +
                        " InitializationComplete in " + (SystemClock.elapsedRealtime() - t0) + " ms"
            )
            trace.setAttribute("Success", SdkProvider.GoogleSDK.type)
            trace.stop()
        } catch (e: Exception) {
            logError("Google MobileAds Init Error: " + e.message)
            trace.setAttribute("Failed", SdkProvider.GoogleSDK.type)
            trace.stop()
        }
    }

    @JvmStatic
    private fun onInitializationStatus(initializationStatus: InitializationStatus) {
        logInfo("[sdk=" + SdkProvider.GoogleSDK.type + "] Sdk initialized")
    }

    @JvmStatic
    fun isInitialized(): Boolean {
        return initialized
    }

    private fun logInfo(message: String) {
        AdLog.debugLog(LogArea.SDK, "[GoogleSdkInitializer]" + " $message")
    }

    private fun logError(message: String) {
        AdLog.errorLog(LogArea.SDK, "[GoogleSdkInitializer]" + " $message")
    }
}
