package com.galvidex.textfree.call.app

import app.network.config.NetworkCallbacks
import app.network.error.NetworkError
import auth.UserAuthRequest
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.AnalyticsPreferences
import java.util.logging.Level
import javax.inject.Inject

/**
 * Hears how the network layer's user authentication went. A success carries the server's switches
 * for error reporting, performance events and log upload, which are applied here; a failure is
 * logged.
 */
class PingerUserAuthenticationHandler @Inject constructor(
    private val analyticsPreferences: AnalyticsPreferences,
    private val pingerLogger: PingerLogger
) : NetworkCallbacks {

    override fun onConfigUpdate(networkError: NetworkError) {
        pingerLogger.log(Level.WARNING, "User authentication failed: $networkError")
    }

    override fun onRequestEvent(result: UserAuthRequest.UserAuthResult) {
        // Each switch is 1 for on, anything else for off.
        analyticsPreferences.setErrorReportingEnabled(result.errorReports == 1)
        analyticsPreferences.setReportPerfEvent(result.reportPerfEvent == 1)
        if (result.uploadLogFile == 1) {
            pingerLogger.uploadLogs("User authentication")
        }
    }
}
