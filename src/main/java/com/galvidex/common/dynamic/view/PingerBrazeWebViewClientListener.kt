package com.galvidex.common.dynamic.view

import android.os.Bundle
import com.braze.enums.Channel
import com.braze.models.inappmessage.IInAppMessage
import com.braze.support.BrazeFileUtils
import com.braze.support.BrazeLogger
import com.braze.support.BundleUtils
import com.braze.ui.BrazeDeeplinkHandler
import com.braze.ui.actions.NewsfeedAction
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.braze.ui.inappmessage.listeners.DefaultInAppMessageWebViewClientListener

/**
 * Braze's default web view client listener, adjusted so close, news feed and other URL actions go
 * through the manager's HTML action listener.
 */
class PingerBrazeWebViewClientListener : DefaultInAppMessageWebViewClientListener() {
    /**
     * Either query key overrides the message's own setting. For example, abDeepLink=true gives
     * false, abExternalOpen=false alone gives true, and no keys gives openUriInWebView. A missing
     * or non-"true" value reads as false (case is ignored).
     */
    private fun parseUseWebViewFromQueryBundle(inAppMessage: IInAppMessage, queryBundle: Bundle): Boolean {
        var abDeepLink = false
        var passedABDeepLink = false
        var abExternalOpen = false
        if (queryBundle.containsKey("abDeepLink")) {
            abDeepLink = queryBundle.getString("abDeepLink").toBoolean()
            passedABDeepLink = true
        }
        if (queryBundle.containsKey("abExternalOpen")) {
            abExternalOpen = queryBundle.getString("abExternalOpen").toBoolean()
            // abExternalOpen also sets passedABDeepLink, so it alone is enough to override.
            passedABDeepLink = true
        }
        val messageOpenInWebView = inAppMessage.openUriInWebView
        val openTargetLink = if (passedABDeepLink) {
            !(abDeepLink || abExternalOpen)
        } else {
            messageOpenInWebView
        }

        return openTargetLink
    }

    override fun onCloseAction(inAppMessage: IInAppMessage, url: String, queryBundle: Bundle) {
        // The message is hidden with animation before the listener is told about the close.
        BrazeInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(true)
        BrazeInAppMessageManager.getInstance().htmlInAppMessageActionListener
                .onCloseClicked(inAppMessage, url, queryBundle)
    }

    /**
     * Handles the "newsfeed" url action, giving the HTML action listener the first chance to handle it.
     */
    override fun onNewsfeedAction(inAppMessage: IInAppMessage, url: String, queryBundle: Bundle) {
        BrazeLogger.d(TAG, "IInAppMessageWebViewClientListener.onNewsfeedAction called.")

        // Don't handle news feed action if there is no cached activity context.
        if (BrazeInAppMessageManager.getInstance().activity == null) {
            BrazeLogger.w(TAG, "Can't perform news feed action because the cached activity is null.")
            return
        }

        // Forward news feed action to the InAppMessageHtmlActionListener. If unhandled (i.e. returns false)
        // then open news feed as normal.
        if (!BrazeInAppMessageManager.getInstance().htmlInAppMessageActionListener
            .onNewsfeedClicked(inAppMessage, url, queryBundle)
        ) {
            // Since the user wants us to go to the news feed, hide this in-app message
            inAppMessage.animateOut = false
            // animateOut is cleared first so the message disappears at once, before navigating to
            // the news feed.
            BrazeInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(false)

            val uriAction = NewsfeedAction(
                BundleUtils.toBundle(inAppMessage.extras), Channel.INAPP_MESSAGE
            )
            BrazeInAppMessageManager.getInstance().activity?.let {
                BrazeDeeplinkHandler().gotoNewsFeed(it, uriAction)
            }
        }
    }

    /**
     * Handles any non-special-case urls, giving the HTML action listener the first chance to handle them.
     */
    override fun onOtherUrlAction(inAppMessage: IInAppMessage, url: String, queryBundle: Bundle) {
        BrazeLogger.d(TAG, "IInAppMessageWebViewClientListener.onOtherUrlAction called.")

        // Don't handle other url action if there is no cached activity context.
        if (BrazeInAppMessageManager.getInstance().activity == null) {
            BrazeLogger.w(TAG, "Can't perform other url action because the cached activity is null. Url: $url")
            return
        }

        // Forward other url action to the InAppMessageHtmlActionListener. If unhandled (i.e. returns
        // false) then parse url as normal.
        if (BrazeInAppMessageManager.getInstance().htmlInAppMessageActionListener
                .onOtherUrlAction(inAppMessage, url, queryBundle)
        ) {
            BrazeLogger.v(TAG, "HTML message action listener handled url in onOtherUrlAction. Doing nothing further. Url: $url")
            return
        }
        // This reads only the query bundle and the message, before the extras are merged.
        val openUriInWebView = parseUseWebViewFromQueryBundle(inAppMessage, queryBundle)

        // Create a UriAction with the appropriate channel, extras, and destination.
        val extras = BundleUtils.toBundle(inAppMessage.extras)
        // Query parameters overwrite message extras with the same key.
        extras.putAll(queryBundle)
        val uriAction =
            BrazeDeeplinkHandler().createUriActionFromUrlString(
                url, extras, openUriInWebView, Channel.INAPP_MESSAGE
            )
        if (uriAction == null) {
            BrazeLogger.w(TAG, "UriAction is null. Not passing any URI to BrazeDeeplinkHandler. Url: $url")
            return
        }

        // Do not perform any actions on local uri's.
        val uri = uriAction.uri
        // Local URIs are never opened, and the message stays displayed.
        if (BrazeFileUtils.isLocalUri(uri)) {
            BrazeLogger.w(
                TAG,
                "Not passing local uri to BrazeDeeplinkHandler. " +
                        "Got local uri: $uri for url: $url"
            )
            return
        }
        // The message is hidden only after the URI is known to be usable. All the earlier returns
        // leave it on screen.
        inAppMessage.animateOut = false
        BrazeInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(false)

        // Open the destination URI.
        val applicationContext = BrazeInAppMessageManager.getInstance().applicationContext
        // Without an application context, the message is already hidden but nothing is opened.
        if (applicationContext != null) {
            BrazeDeeplinkHandler().gotoUri(applicationContext, uriAction)
        }
    }

    companion object {
        private val TAG = BrazeLogger.getBrazeLogTag(PingerBrazeWebViewClientListener::class.java)
    }
}
