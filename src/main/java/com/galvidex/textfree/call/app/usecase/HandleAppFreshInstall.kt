/*
 * Handles a fresh install: it logs the App_Install client analytics event and then adds the server
 * info bar. The class and its method are open and can be overridden.
 */
package com.galvidex.textfree.call.app.usecase

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.textfree.call.infobars.usecases.AddServerInfoBar
import javax.inject.Inject

open class HandleAppFreshInstall @Inject constructor(
    private val analytics: AnalyticsLogger2,
    private val addServerInfoBar: AddServerInfoBar
) {
    open suspend fun handleFreshInstall() {
        analytics.logEvent(AnalyticsLogger2.AnalyticType.CLIENT, "App_Install")

        addServerInfoBar.addInfoBarForServer()
    }
}
