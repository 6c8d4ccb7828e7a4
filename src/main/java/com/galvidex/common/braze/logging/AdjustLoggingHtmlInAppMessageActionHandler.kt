/*
 * Logs Braze HTML in-app message actions to Adjust and to analytics without ever claiming them.
 * handle always returns false, so the dispatching listener goes on to ask later handlers.
 */
package com.galvidex.common.braze.logging

import android.os.Bundle
import app.analytics2.TrackingRegistry
import braze.action.BrazeAction
import braze.action.BrazeActionListener
import braze.action.BrazeInteraction
import com.braze.models.inappmessage.IInAppMessage
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.logging.PingerAdjustLogger
import javax.inject.Inject

class AdjustLoggingHtmlInAppMessageActionHandler @Inject constructor(
    private val pingerAdjustLogger: PingerAdjustLogger,
    private val analyticsWrapper: AnalyticsWrapper
) : BrazeActionListener {

    private fun trackAdjustToken(bundle: Bundle?) {
        // Tracking happens only when the bundle exists and holds a non-empty adjustTrackToken
        // string; otherwise nothing happens.
        bundle?.getString("adjustTrackToken")?.let {
            if (it.isNotEmpty()) {
                pingerAdjustLogger.trackWithCallbacks(it)
            }
        }
    }

    override fun handle(iInAppMessage: IInAppMessage, brazeAction: BrazeAction): Boolean {
        when (brazeAction.interaction) {
            // A close click both tracks the token and logs the custom HTML close event to
            // analytics.
            BrazeInteraction.ON_CLOSE_CLICKED -> {
                trackAdjustToken(brazeAction.bundle)
                analyticsWrapper
                    .eventBuilder(TrackingRegistry.Events.CUSTOM_HTML_CLOSE_CLICKED, Braze)
                    .log()
            }
            BrazeInteraction.ON_CUSTOM_EVENT_FIRED,
            BrazeInteraction.ON_OTHER_URL_ACTION -> trackAdjustToken(brazeAction.bundle)
        }
        // False lets the caller's first-true loop continue.
        return false
    }
}
