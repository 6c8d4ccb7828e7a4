/*
 * Implements SuspendTask with one analytics call per execute and holds no state, so each run logs
 * one more event.
 */
package com.galvidex.textfree.call.welcome.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2

/**
 * This action logs the technical "Welcome_Screen" analytics event.
 */
class WelcomeScreenAnalyticsAction(private val analytics: AnalyticsLogger2) : SuspendTask {
    override suspend fun execute() {
        analytics.logEvent(AnalyticsLogger2.AnalyticType.TECHNICAL, "Welcome_Screen")
    }

}
