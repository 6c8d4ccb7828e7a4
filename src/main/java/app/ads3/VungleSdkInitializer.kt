/*
 * Starts the Vungle SDK with the app id for the current mode and reports the result to the
 * caller's init listener. initialize refuses to start while a companion-level flag shows a run in
 * progress or while VungleAds reports itself initialized. It then sets the COPPA and CCPA flags
 * and calls VungleAds.init with an anonymous listener. That listener's onSuccess and onError both
 * report to the caller's listener and clear the flag, and the catch path does the same for
 * synchronous exceptions.
 */
package app.ads3

import android.os.SystemClock
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError
import com.vungle.ads.VunglePrivacySettings
import com.vungle.ads.InitializationListener
import ad.api.AdContext
import ad.api.AdapterSdk
import ad.types.AdNetworkType
import ad.types.SdkProvider
import app.sdk.AbstractSdkInitializer
import app.misadex.log.AdLog.LogArea
import app.misadex.log.TaggedLogger
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.managers.MisadexFeatureFlags
import com.galvidex.misadex.store.MisaDexStore

class VungleSdkInitializer : AbstractSdkInitializer() {

    private val logger = TaggedLogger(LogArea.SDK, "[VungleSdkInitializer] ")

    override fun initialize(connector: AdContext, listener: AdapterSdk.InitListener?) {
        if (initInProgress) {
            logger.info("Initialization in progress. Stop here.")
            return
        } else if (isInitialized()) {
            logger.info("SDK Initialized. Do nothing.")
            return
        }
        initInProgress = true
        try {
            // The anonymous listener captures this value, so the success log measures through the
            // asynchronous completion. The later log covers only the synchronous call.
            val startTimeMillis = SystemClock.elapsedRealtime()
            val appId: String = Companion.appId
            logger.info("Initialization started with appId=$appId sdkVersion=${getSdkVersion()}")
            // Both privacy settings are made before VungleAds.init is called.
            VunglePrivacySettings.setCOPPAStatus(false)
            // Reports CCPA opt-in unless the misadex feature flag is disabled.
            VunglePrivacySettings.setCCPAStatus(isCcpaOptedIn)
            VungleAds.init(
                AdManager.getConfig().context,
                appId,
                object : InitializationListener {
                    override fun onError(vungleError: VungleError) {
                        logger.debug("Initialization failed with error " + vungleError.errorMessage)
                        // The asynchronous callbacks report to the caller's listener, as does
                        // the synchronous catch path.
                        reportInitError(listener)
                        VungleSdkInitializer.initInProgress = false
                    }

                    override fun onSuccess() {
                        logger.info("Initialization successful. Init took: " + (SystemClock.elapsedRealtime() - startTimeMillis) + "ms")
                        reportInitSuccess(listener)
                        VungleSdkInitializer.initInProgress = false
                    }
                }
            )
            logger.info("Initialization on mainThread took: " + (SystemClock.elapsedRealtime() - startTimeMillis) + "ms")
        } catch (e: Exception) {
            logger.debug("Exception on initialization: $e.")
            reportInitError(listener)
            initInProgress = false
        }
    }

    override fun getSdkType(): AdNetworkType {
        return vungleSdkType
    }

    override fun getSdkName(): String {
        return SdkProvider.VungleSDK.type
    }

    override fun getSdkVersion(): String {
        return vungleVersion
    }

    /**
     * Overrides the base check with the SDK's own state, so the early return in initialize follows
     * what VungleAds reports.
     */
    override fun isInitialized(): Boolean {
        return VungleAds.isInitialized()
    }

    companion object {
        @JvmStatic
        val vungleVersion: String
            get() {
                return VungleAds.getSdkVersion()
            }
        private val vungleSdkType: AdNetworkType
            get() {
                return AdNetworkType.Vungle
            }

        /**
         * Test mode asks the loader for its test id, otherwise for the production id, both keyed
         * by AdNetworkType.Vungle.
         */
        val appId: String
            get() {
                val appId: String
                if (MisaDexStore.getInstance().isTestMode) {
                    appId = AdManager.getAdLoader().getTestApplicationId(vungleSdkType)
                } else {
                    appId = AdManager.getAdLoader().getApplicationId(vungleSdkType)
                }
                return appId
            }
        /**
         * True whenever the feature flag is not disabled. For example, isFeatureDisabled=false
         * yields true, which setCCPAStatus then receives.
         */
        val isCcpaOptedIn: Boolean
            get() {
                return !MisadexFeatureFlags.isFeatureDisabled
            }

        /**
         * Shared by every instance of this class. It is set at the start of initialize and cleared
         * in onSuccess, onError or the catch block.
         */
        private var initInProgress = false

    }
}
