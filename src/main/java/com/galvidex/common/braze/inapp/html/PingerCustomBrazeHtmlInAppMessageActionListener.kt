/*
 * Receives actions from Braze HTML in-app messages, logs each one to the unified logger, and
 * passes it on as a BrazeAction to a list of handlers. The list starts with the Adjust logging
 * handler and can grow or shrink at runtime. Every handler sees a close click. Custom events and
 * other URL actions stop at the first handler that returns true, and that result goes back to
 * Braze. The class is a singleton, so all callers share one handler list.
 */
package com.galvidex.common.braze.inapp.html

import android.os.Bundle
import braze.action.BrazeAction
import braze.action.BrazeActionListener
import braze.action.BrazeInteraction
import com.braze.models.inappmessage.IInAppMessage
import com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListener
import com.galvidex.common.braze.logging.AdjustLoggingHtmlInAppMessageActionHandler
import com.galvidex.common.logger.PingerLogger
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PingerCustomBrazeHtmlInAppMessageActionListener @Inject constructor(
    private val pingerLogger: PingerLogger,
    adjustLoggingInAppHandler: AdjustLoggingHtmlInAppMessageActionHandler
) : IHtmlInAppMessageActionListener {

    /**
     * Handlers run in insertion order, so the Adjust handler is asked first until it is removed.
     */
    private val handlers = mutableListOf<BrazeActionListener>().apply {
        add(adjustLoggingInAppHandler)
    }

    /**
     * Duplicates are allowed, and a handler added twice is called twice for each action.
     */
    fun addHandler(htmlInAppMessageActionHandler: BrazeActionListener) {
        handlers.add(htmlInAppMessageActionHandler)
    }

    /**
     * Only the first matching entry is removed, and a handler that is not in the list is ignored.
     */
    fun removeHandler(htmlInAppMessageActionHandler: BrazeActionListener) {
        handlers.remove(htmlInAppMessageActionHandler)
    }

    override fun onCloseClicked(
        iInAppMessage: IInAppMessage,
        url: String,
        bundle: Bundle
    ) {
        pingerLogger.logToUnifiedLogger(
            Level.INFO,
            "PingerCustomBrazeHtmlIAMActionListener onCloseClicked url = $url"
        )
        // Return values are ignored here, so every handler sees the close click.
        handlers.forEach {
            it.handle(
                iInAppMessage,
                BrazeAction(
                    interaction = BrazeInteraction.ON_CLOSE_CLICKED,
                    url = url,
                    bundle = bundle
                )
            )
        }
    }

    override fun onCustomEventFired(
        iInAppMessage: IInAppMessage,
        url: String,
        bundle: Bundle
    ): Boolean {
        pingerLogger.logToUnifiedLogger(
            Level.INFO,
            "PingerCustomBrazeHtmlIAMActionListener onCustomEventFired url = $url"
        )
        handlers.forEach {
            if (it.handle(
                    iInAppMessage,
                    BrazeAction(
                        interaction = BrazeInteraction.ON_CUSTOM_EVENT_FIRED,
                        url = url,
                        bundle = bundle
                    )
                )
            ) {
                return true
            }
        }
        // With only the Adjust handler registered, the method always ends here, because that
        // handler returns false.
        return false
    }

    override fun onNewsfeedClicked(iInAppMessage: IInAppMessage, url: String, bundle: Bundle): Boolean {
        // Newsfeed clicks are reported as handled without logging and without reaching the
        // handlers.
        return true
    }

    override fun onOtherUrlAction(
        iInAppMessage: IInAppMessage,
        url: String,
        bundle: Bundle
    ): Boolean {
        pingerLogger.logToUnifiedLogger(
            Level.INFO,
            "PingerCustomBrazeHtmlIAMActionListener onOtherUrlAction url = $url"
        )
        handlers.forEach {
            if (it.handle(
                    iInAppMessage,
                    BrazeAction(
                        interaction = BrazeInteraction.ON_OTHER_URL_ACTION,
                        url = url,
                        bundle = bundle
                    )
                )
            ) {
                return true
            }
        }
        return false
    }
}
