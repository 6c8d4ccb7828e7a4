/*
 * On each app start, launches a coroutine on the injected IO dispatcher in the owner's lifecycle
 * scope. When the device is a tablet, it logs a "tablet" client event with ONCE frequency. It then
 * asks the Braze logger to reset event counters it judges stale.
 */
package com.galvidex.textfree.call.app.observers

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.textfree.call.logging.PingerBrazeLogger
import com.galvidex.utilities.ScreenUtils
import javax.inject.Inject
import qualifier.ConnectionQualifier
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

open class AnalyticsAppLifecycleObserver @Inject constructor(
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
    private val screenUtils: ScreenUtils,
    private val analytics: AnalyticsLogger2,
    private val pingerBrazeLogger: PingerBrazeLogger
) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        // Tied to the owner's lifecycleScope, so the work is cancelled if the owner is destroyed
        // before it finishes.
        owner.lifecycleScope.launch(ioDispatcher) {
            if (screenUtils.isTablet()) {
                analytics.logEvent(
                    type = AnalyticsLogger2.AnalyticType.CLIENT,
                    eventName = "tablet",
                    frequency = AnalyticsLogger2.LogFrequency.ONCE
                )
            }

            // Runs after the tablet check on every start, whether or not the device is a tablet.
            pingerBrazeLogger.resetEventCountersIfStale()
        }
    }
}
