/*
 * Configures and starts the Fyber (Inneractive) SDK and chooses the app id to start it with.
 * Callers get the id from resolveAppId and pass it to initialize. initialize runs under a private
 * lock and skips all setup once InneractiveAdManager reports it was initialized. During setup it
 * clears GDPR consent data, sets a gender from the user profile and applies secure-connection,
 * location and mute settings before starting the SDK. getGender exposes the stored gender.
 * Failures are only logged, never reported to a caller or rethrown.
 */
package app.ads3

import android.util.Log
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveUserConfig
import app.ads.CommaList
import app.misadex.log.AdLog
import app.misadex.log.AdLog.LogArea
import ad.types.AdNetworkType
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexStore
import java.util.logging.Level

object FyberSdkInitializer {

    private val lock = Any()

    /**
     * Stays null until initialize finds a profile gender other than -1. It is written only inside
     * the not-yet-initialized branch.
     */
    private var gender: InneractiveUserConfig.Gender? = null

    @JvmStatic
    fun resolveAppId(multiPartTrackId: CommaList?): String {
        val fyberAppId: String
        // In test mode a null list falls through to the loader's production id, the same as
        // outside test mode.
        if (MisaDexStore.getInstance().isTestMode && multiPartTrackId != null) {
            fyberAppId = multiPartTrackId.first
        } else {
            fyberAppId = AdManager.getAdLoader().getApplicationId(AdNetworkType.FyberSdkStatic)
        }
        return fyberAppId
    }

    private fun log(message: String, isError: Boolean = false) {
        if (isError) {
            AdLog.errorLog(LogArea.SDK, "[FyberSdkInitializer] $message")
        } else {
            AdLog.debugLog(LogArea.SDK, "[FyberSdkInitializer] $message")
        }
    }

    fun getGender(): InneractiveUserConfig.Gender? {
        return gender
    }

    fun initialize(appId: String) {
        synchronized(lock) {
            try {
                // The check is inside the lock, so a second caller waiting on the lock runs setup
                // only if the first caller left the SDK uninitialized.
                if (!InneractiveAdManager.wasInitialized()) {
                    if (AdLog.getLevel() == Level.ALL) {
                        // Verbose SDK logging is enabled only when the app's own log level is
                        // Level.ALL.
                        InneractiveAdManager.setLogLevel(Log.VERBOSE)
                        log("Set Log Level to VERBOSE")
                    }

                    InneractiveAdManager.clearGdprConsentData()
                    log("GDPR consent data cleared")

                    // Pass the user's gender to Fyber
                    val config = AdManager.getConfig()
                    if (config != null) {
                        val profile = config.profile
                        if (profile != null) {
                            val prof = profile.gender
                            // -1 leaves user params unset, 1 gives MALE, and any other value, such
                            // as 0 or 2, gives FEMALE.
                            if (prof != -1) {
                                if (1 == prof) {
                                    log("Set Gender to: Male")
                                    gender = InneractiveUserConfig.Gender.MALE
                                } else {
                                    log("Set Gender to: Female")
                                    gender = InneractiveUserConfig.Gender.FEMALE
                                }
                                val userConfig = InneractiveUserConfig()
                                userConfig.setGender(gender)
                                InneractiveAdManager.setUserParams(userConfig)
                            }
                        }
                    }

                    InneractiveAdManager.useSecureConnections(true)
                    log("Use secure connections: " + true)

                    // Location use follows whether AdManager has a user location at this moment.
                    InneractiveAdManager.setUseLocation(AdManager.getUserLocation() != null)
                    log("Set use location to: " + (AdManager.getUserLocation() != null))

                    InneractiveAdManager.setMuteVideo(true)
                    log("Set mute video to: " + true)

                    log("Starting SDK Initialization with appId: $appId")
                    val t0 = System.currentTimeMillis()

                    InneractiveAdManager.initialize(AdManager.getConfig().context, appId)
                    log(
                        "SDK initialization took: " + (System.currentTimeMillis() - t0) + " ms"
                    )
                    log("SDK wasInitialized: " + InneractiveAdManager.wasInitialized())
                    log("SDK AppId: " + InneractiveAdManager.getAppId())
                    log("SDK Version: " + InneractiveAdManager.getVersion())
                }
            } catch (e: Exception) {
                log("Initialization failed with error: " + e.message, true)
            } catch (t: Throwable) {
                log("Catching throwable: " + t.message, true)
            }
        }
    }

}
