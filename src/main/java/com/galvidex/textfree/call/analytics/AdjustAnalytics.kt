/*
 * Configures the Adjust SDK for production and connects its callbacks to the app's logging and to
 * Braze. init must run first. It builds an AdjustConfig from string resources and routes
 * attribution changes to PingerBrazeLogger. It adds the event-success and session-failure log
 * listeners only when analytics debug logging is on. It then hands the config to Adjust.onCreate.
 * After that, onResume and onPause pass the activity lifecycle on to Adjust.
 */
package com.galvidex.textfree.call.analytics

import android.content.Context
import app.resources.StringIds
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEventSuccess
import com.adjust.sdk.AdjustSessionFailure
import com.braze.Braze
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.AnalyticsPreferences
import com.galvidex.textfree.call.logging.PingerBrazeLogger
import java.util.logging.Level

object AdjustAnalytics {

    fun init(
        context: Context,
        pingerLogger: PingerLogger,
        pingerBrazeLogger: PingerBrazeLogger,
        analyticsPreferences: AnalyticsPreferences
    ) {
        val appToken = context.getString(StringIds.adjust_app_token)
        val config = AdjustConfig(context, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION)
        // With buffering off, each tracked event is sent as it happens rather than being held for
        // a batch.
        config.setEventBufferingEnabled(false)
        config.setOnAttributionChangedListener { attribution ->
            logAttribution(context, pingerBrazeLogger, pingerLogger, attribution)
        }

        // The preference is read only once, here, so changing it later takes effect only on the
        // next init.
        if (analyticsPreferences.isAnalyticsDebugLogging()) {
            config.setOnEventTrackingSucceededListener { eventSuccessResponseData ->
                logEventSuccess(pingerLogger, eventSuccessResponseData)
            }

            config.setOnSessionTrackingFailedListener { sessionFailureResponseData ->
                logSessionFailure(pingerLogger, sessionFailureResponseData)
            }
        }

        // This runs before Adjust.onCreate so that the config passed there already carries the
        // secret values.
        applyAppSecret(context, config)
        Adjust.onCreate(config)
    }

    fun onResume() {
        Adjust.onResume()
    }

    fun onPause() {
        Adjust.onPause()
    }

    /**
     * Five string resources are each parsed with toLong. A resource that is not a valid Long
     * throws NumberFormatException out of init, so Adjust.onCreate is never reached.
     */
    private fun applyAppSecret(context: Context, config: AdjustConfig) {
        val secretId = context.getString(StringIds.app_secret_id).toLong()
        val info1 = context.getString(StringIds.app_secret_info_1).toLong()
        val info2 = context.getString(StringIds.app_secret_info_2).toLong()
        val info3 = context.getString(StringIds.app_secret_info_3).toLong()
        val info4 = context.getString(StringIds.app_secret_info_4).toLong()
        config.setAppSecret(secretId, info1, info2, info3, info4)
    }

    /**
     * Attribution reaches Braze only when a current Braze user exists. A null attribution or a
     * missing user is logged at SEVERE instead, and the attribution is not kept or retried.
     */
    private fun logAttribution(
        context: Context,
        pingerBrazeLogger: PingerBrazeLogger,
        pingerLogger: PingerLogger,
        attribution: AdjustAttribution?
    ) {
        if (attribution != null) {
            if (Braze.getInstance(context).currentUser != null) {
                pingerBrazeLogger.setAttributionData(attribution)
            } else {
                pingerLogger.logToUnifiedLogger(Level.SEVERE, "Cannot set Braze attribution data - Braze user is null")
            }
        } else {
            pingerLogger.logToUnifiedLogger(Level.SEVERE, "Attribution changed - null value")
        }
    }

    /**
     * A null response is ignored without logging; otherwise the raw JSON response is logged at
     * INFO.
     */
    private fun logEventSuccess(pingerLogger: PingerLogger, eventSuccessResponseData: AdjustEventSuccess?) {
        eventSuccessResponseData?.let {
            pingerLogger.logToUnifiedLogger(Level.INFO, "Successfully logged to Adjust: ${it.jsonResponse}")
        }
    }

    /**
     * A null failure is ignored; otherwise the failure message is logged at SEVERE.
     */
    private fun logSessionFailure(pingerLogger: PingerLogger, sessionFailureResponseData: AdjustSessionFailure?) {
        sessionFailureResponseData?.let {
            pingerLogger.logToUnifiedLogger(Level.SEVERE, "Couldn't log to Adjust: ${it.message}")
        }
    }
}
