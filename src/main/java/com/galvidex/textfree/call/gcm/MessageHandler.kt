/*
 * Queues push payloads onto RequestService as Android Messages, first initialising the application
 * if it still needs it and logging a Braze missed-call event when the bundle's feature code says
 * so.
 */
package com.galvidex.textfree.call.gcm

import android.os.Bundle
import android.os.Message
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.app.TFApplication
import com.galvidex.textfree.call.push.PushFeatureCode
import com.galvidex.textfree.call.util.AndroidMessageProvider
import javax.inject.Inject
import javax.inject.Singleton
import app.analytics2.TrackingRegistry

@Singleton
class MessageHandler @Inject constructor() {

    /**
     * Dependencies are field-injected, so they must be set before enqueueMessage runs or reading
     * them throws.
     */
    @Inject
    lateinit var analyticsWrapper: AnalyticsWrapper

    @Inject
    lateinit var androidMessageProvider: AndroidMessageProvider

    @Inject
    lateinit var requestService: RequestService

    @Inject
    lateinit var tfApplication: TFApplication

    private fun trackMissedCall(bundle: Bundle) {
        val featureCode = bundle.getString("fc")

        // A missing or empty "fc" value skips tracking; any code other than MISSED_CALL is
        // ignored.
        if (!featureCode.isNullOrEmpty()) {
            val pushFeatureCode = PushFeatureCode.findByCode(featureCode)
            // Track the event if the push is for missed call
            if (pushFeatureCode == PushFeatureCode.MISSED_CALL) {
                analyticsWrapper.eventBuilder(TrackingRegistry.eventNames.CALL_MISSED, Braze).log()
            }
        }
    }

    fun enqueueMessage(what: Int, bundle: Bundle) {
        // Initialisation runs before tracking and sending, so both see an initialised application.
        if (tfApplication.needsInitialization()) {
            tfApplication.initialize()
        }

        trackMissedCall(bundle)

        val msg: Message = androidMessageProvider.obtainMessage()
        msg.what = what
        msg.obj = bundle
        requestService.sendMessage(msg)
    }
}
