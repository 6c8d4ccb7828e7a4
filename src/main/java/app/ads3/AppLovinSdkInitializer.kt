/*
 * Starts the AppLovin SDK once per process and reports the outcome to the caller's init listener.
 * initialize refuses to start again while a companion-level flag is set or the SDK is already
 * initialized. Otherwise it sets muting, verbose logging in test mode, location collection and two
 * privacy flags, then passes an AppLovinInitListener to AppLovinSdk.initializeSdk. When the SDK
 * calls back, the listener goes through onInitSuccess to finishInitSuccess, which logs the total
 * elapsed time, reports success and clears the flag. A synchronous exception instead reports an
 * error and clears the flag.
 */
package app.ads3

import android.os.SystemClock
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import ad.api.AdContext
import ad.api.AdapterSdk
import ad.types.AdNetworkType
import ad.types.SdkProvider
import app.sdk.AbstractSdkInitializer
import app.misadex.log.AdLog.LogArea
import app.misadex.log.TaggedLogger
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexStore

class AppLovinSdkInitializer : AbstractSdkInitializer() {

    /**
     * Private, yet finishInitSuccess in the companion reads it through the instance it is given.
     * Kotlin allows this because the companion is nested in this class.
     */
    private val logger = TaggedLogger(LogArea.SDK, "[AppLovinSdkInitializer] ")

    override fun initialize(connector: AdContext, listener: AdapterSdk.InitListener?) {
        // The flag lives in the companion, so it also turns away a second instance of this class
        // while any instance's initialization is pending.
        if (initInProgress) {
            logger.info("Initialization in progress.Stop here.")
            return
        }
        if (isInitialized()) {
            logger.info("SDK Initialized.Do nothing.")
            return
        }
        initInProgress = true
        // The callback receives this too, so the success log measures from here through the
        // asynchronous completion. The log after initializeSdk covers only the synchronous part.
        val t0 = SystemClock.elapsedRealtime()
        try {
            logger.info("Initializing AppLovin SDK Version: '${getSdkVersion()}'")
            val appContext = AdManager.getConfig().context
            val sdk = AppLovinSdk.getInstance(appContext)
            if (MisaDexStore.getInstance().isTestMode) {
                sdk.settings.setVerboseLogging(true)
                logger.info("We are in testMode - setting sdk verboseLogging to true")
            }
            sdk.settings.isMuted = true
            sdk.settings.setLocationCollectionEnabled(true)
            AppLovinPrivacySettings.setIsAgeRestrictedUser(false, appContext)
            AppLovinPrivacySettings.setDoNotSell(false, appContext)
            // All settings above are applied before this call starts the SDK.
            AppLovinSdk.initializeSdk(appContext, AppLovinInitListener(this, t0, listener))

            logger.info("Initialization on mainThread took: ${SystemClock.elapsedRealtime() - t0}ms")
        } catch (e: Exception) {
            logger.debug("Exception on initialization = $e.")
            reportInitError(listener)
            // The flag is cleared here and in finishInitSuccess only, because the callback class
            // handles success alone.
            initInProgress = false
        }
    }

    override fun getSdkVersion(): String {
        return Companion.sdkVersion
    }

    override fun getSdkName(): String {
        return SdkProvider.AppLovinSDK.type
    }

    override fun getSdkType(): AdNetworkType {
        return AdNetworkType.AppLovinSdkStatic
    }

    internal class AppLovinInitListener(
        private val instance: AppLovinSdkInitializer,
        private val t0: Long,
        private val initListener: AdapterSdk.InitListener?
    ) : AppLovinSdk.SdkInitializationListener {
        override fun onSdkInitialized(appLovinSdkConfiguration: AppLovinSdkConfiguration?) {
            onInitSuccess(instance, t0, initListener, appLovinSdkConfiguration)
        }
    }

    companion object {

        @JvmStatic
        fun onInitSuccess(
            instance: AppLovinSdkInitializer,
            t0: Long,
            initListener: AdapterSdk.InitListener?,
            configuration: AppLovinSdkConfiguration?
        ) {
            finishInitSuccess(instance, t0, initListener, configuration)
        }

        // Named apart from the instance getSdkVersion() to avoid a JVM signature clash
        @JvmStatic
        @get:JvmName("getVersion")
        val sdkVersion: String
            get() {
                // This is a fixed string rather than a value read from the SDK, so it does not
                // follow the bundled library's actual version.
                return "12.5.0"
            }

        @JvmStatic
        private fun finishInitSuccess(
            instance: AppLovinSdkInitializer,
            t0: Long,
            initListener: AdapterSdk.InitListener?,
            configuration: AppLovinSdkConfiguration?
        ) {
            instance.logger.info("Initialization successful. Init took: ${SystemClock.elapsedRealtime() - t0}ms")
            instance.reportInitSuccess(initListener)
            initInProgress = false
        }

        private var initInProgress = false
    }
}
