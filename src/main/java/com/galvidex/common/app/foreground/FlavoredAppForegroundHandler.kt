/*
 * Runs each time an activity comes to the foreground. It logs which entry point brought the app
 * forward. It then starts ads only when four conditions hold: the user is logged in, ads are not
 * hidden, the entry point is an accepted reason for an open-app ad, and no voice call is active.
 */
package com.galvidex.common.app.foreground

import app.ads2.AdsController
import com.galvidex.common.activities.base.PingerActivity
import com.galvidex.common.activities.base.Splash
import com.galvidex.common.app.startup.AppEntryPoint
import com.galvidex.common.app.startup.AppForegroundHandler
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.ads.openapp.ValidAppStartReasonForAd
import com.galvidex.textfree.call.voice.managers.VoiceManager
import javax.inject.Inject

class FlavoredAppForegroundHandler @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val profile: FlavorProfile,
    private val voiceManager: VoiceManager,
    private val validAppStartReasonForAd: ValidAppStartReasonForAd
) : AppForegroundHandler {

    private fun shouldShowAd(
        isLogged: Boolean,
        hideAds: Boolean,
        isValidOpenAppForAd: Boolean,
        isVoiceCallActive: Boolean
    ): Boolean {
        return isLogged && !hideAds && isValidOpenAppForAd && !isVoiceCallActive
    }

    override fun onForegroundActivity(pingerActivity: PingerActivity) {
        // The entry point is resolved once and reused both for the log line and for the ad-reason
        // check.
        val appEntryPoint = AppEntryPoint.resolveEntryPoint(pingerActivity)
        pingerLogger.logInfo("[AppForeground] in ${pingerActivity::class.simpleName} because: $appEntryPoint")

        if (
            shouldShowAd(
                isLogged = profile.isLoggedIn(),
                hideAds = profile.shouldHideAds(),
                isValidOpenAppForAd = validAppStartReasonForAd.isValidReason(appEntryPoint),
                isVoiceCallActive = voiceManager.isCallActive
            )
        ) {
            // Passes whether the foreground activity is the Splash screen, along with the activity
            // itself as the one to start ads from.
            AdsController.initAds(
                isInIntro = pingerActivity is Splash,
                startActivity = pingerActivity
            )
        }
    }
}
