/*
 * Decides whether an app start may show an ad: only launcher, recents or keyguard-shown entry
 * points give true, every other entry point gives false.
 */
package com.galvidex.textfree.call.ads.openapp

import com.galvidex.common.app.startup.AppEntryPoint
import javax.inject.Inject

class ValidAppStartReasonForAd @Inject constructor() {

    fun isValidReason(reasonForStart: AppEntryPoint): Boolean =
        when (reasonForStart) {
            AppEntryPoint.LAUNCHER,
            AppEntryPoint.RECENTS,
            AppEntryPoint.KEYGUARD_SHOWN -> true

            else -> false
        }
}
