/*
 * A timer task that, when run, passes its stored fast-screen flag to the support navigation
 * callback.
 */
package com.galvidex.textfree.call.util.support

import java.util.TimerTask
import navigation.BooleanCallback

class PingerLogoTimerTask(
    private val supportNavigation: BooleanCallback,
    private val fastScreenSupportEnabled: Boolean,
) : TimerTask() {
    override fun run() {
        supportNavigation.onResult(fastScreenSupportEnabled)
    }
}
