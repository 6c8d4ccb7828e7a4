/*
 * Receives the in-app message SDK's HTML action callbacks and fans each one out to a list of
 * handlers. Each event goes out as an HtmlActionEvent tagged with its action type, URL and bundle.
 * The list starts with the Adjust logging handler. Other code can add or remove handlers at
 * runtime on this single shared instance, and handlers are called in the order they were added.
 */
package com.galvidex.common.braze.inapp.html

import android.os.Bundle
import com.appboy.models.IInAppMessage
import com.appboy.ui.inappmessage.listeners.IHtmlInAppMessageActionListener
import com.galvidex.common.braze.logging.AdjustLoggingHtmlInAppMessageActionHandler
import com.galvidex.common.logger.PingerLogger
import java.util.logging.Level
import javax.inject.Singleton
import toothpick.InjectConstructor
import actions.HtmlActionEvent
import actions.HtmlInAppMessageActionHandler

@Singleton
@InjectConstructor
class PingerCustomAppboyHtmlInAppMessageActionListener(
    private val logger: PingerLogger,
    adjustLoggingInAppHandler: AdjustLoggingHtmlInAppMessageActionHandler
) : IHtmlInAppMessageActionListener {

    /**
     * The list is seeded so the logging handler runs first unless it is removed. Adding one
     * handler twice makes it run twice, and remove drops only its first occurrence.
     */
    private val actionHandlers = mutableListOf<HtmlInAppMessageActionHandler>(adjustLoggingInAppHandler)

    fun addActionHandler(htmlInAppMessageActionHandler: HtmlInAppMessageActionHandler) {
        actionHandlers.add(htmlInAppMessageActionHandler)
    }

    fun removeActionHandler(htmlInAppMessageActionHandler: HtmlInAppMessageActionHandler) {
        actionHandlers.remove(htmlInAppMessageActionHandler)
    }

    override fun onCloseClicked(iInAppMessage: IInAppMessage, url: String, bundle: Bundle) {
        logger.log(Level.INFO, "PingerCustomAppboyHtmlIAMActionListener onCloseClicked url = $url")
        // Every handler is called and their results are ignored, since this callback returns
        // nothing.
        actionHandlers.forEach {
            it.handle(
                iInAppMessage,
                HtmlActionEvent(
                    HtmlActionType.ON_CLOSE_CLICKED,
                    url,
                    bundle
                )
            )
        }
    }

    override fun onCustomEventFired(
        iInAppMessage: IInAppMessage,
        url: String,
        bundle: Bundle
    ): Boolean {
        logger.log(Level.INFO, "PingerCustomAppboyHtmlIAMActionListener onCustomEventFired url = $url")
        // any stops at the first handler that returns true, so later handlers never see the event.
        // With no handlers it returns false.
        return actionHandlers.any {
            it.handle(
                iInAppMessage,
                HtmlActionEvent(
                    HtmlActionType.ON_CUSTOM_EVENT_FIRED,
                    url,
                    bundle
                )
            )
        }
    }

    /**
     * Answers true without logging or consulting any handler.
     */
    override fun onNewsfeedClicked(iInAppMessage: IInAppMessage, url: String, bundle: Bundle) = true

    override fun onOtherUrlAction(
        iInAppMessage: IInAppMessage,
        url: String,
        bundle: Bundle
    ): Boolean {
        logger.log(Level.INFO, "PingerCustomAppboyHtmlIAMActionListener onOtherUrlAction url = $url")
        // The same first-true rule applies as for custom events, so handler order decides which
        // one claims the URL.
        return actionHandlers.any {
            it.handle(
                iInAppMessage,
                HtmlActionEvent(
                    HtmlActionType.ON_OTHER_URL_ACTION,
                    url,
                    bundle
                )
            )
        }
    }
}
