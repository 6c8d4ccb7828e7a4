package com.galvidex.common.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Pair
import android.view.View
import app.ui.ext.findActivity
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.util.LinkMaster
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.helpers.VersionProvider
import java.util.logging.Level
import javax.inject.Inject

/**
 * Manager that handles link actions. Can open links in browser (external) or within the app (Pinger url scheme).
 */
class LinksManager @Inject constructor(
    private val versionProvider: VersionProvider,
    private val navigationHelper: NavigationHelper,
    private val pingerLogger: PingerLogger,
) {

    private fun handleNotPingerUrlSpanClick(url: String) {
        navigationHelper.openUrlInBrowser(url)
    }

    private fun sendSpanClickMessage(resolvedUrl: String, view: View) {
        // 4013: span click message id
        RequestService.getInstance().sendMessage(4013, Pair(view, resolvedUrl))
    }

    /**
     * Handles the resolved url click.
     * Sends it through [RequestService] to be displayed/processed.
     *
     */
    fun onUrlClick(
        url: String,
        itemView: View,
        nonPingerUrlClickHandler: (String) -> Unit,
    ): Unit? {
        // Returns null when the url was handled during resolution; otherwise the span click
        // message is sent with the view.
        val context = itemView.context
        val resolved = resolveUrlClick(url, context, nonPingerUrlClickHandler)

        return resolved?.let { sendSpanClickMessage(it, itemView) }
    }

     /**
     * Resolves the urls and opens the links if the link resolves to an intent.
     * Returns the resolved url, or null if it has already been handled.
     */
    fun resolveUrlClick(
        url: String,
        context: Context,
        nonPingerUrlClickHandler: (String) -> Unit = ::handleNotPingerUrlSpanClick,
    ): String? {
        // Blank input is logged and treated as handled, so no span click message is sent.
        if (url.isBlank()) {
            pingerLogger.logToUnifiedLogger(Level.WARNING, "Url was blank for span click handling")
            return null
        }
        val uri: Uri = Uri.parse(url)
        // Uri.scheme is null for scheme-less strings, which then fall to the prefix checks below.
        return if(LinkMaster.getSupportedSchemes().contains(uri.scheme)) {
            // If context is activity, we can open deeplinks
            context.findActivity()?.let {
                // The returned value is ignored; the branch always yields null.
                navigationHelper.openDeeplinkOrPurchase(it, url)
            } ?: run {
                // At this point context is not activity
                // So let's open the deeplink through an intent
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

                // We want to restrict the app that will receive this intent to avoid the intent
                // to be received from the 3rd party applications. Otherwise, we will encounter
                // security issue.
                intent.setPackage(versionProvider.applicationId)
                // A missing handler is only logged; the click still counts as handled.
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    pingerLogger.logException(Level.SEVERE, e)
                }
            }
            null // We have already handled the url
        } else if (isKnownUrlScheme(url)) {
            // We have external url (known scheme), so lets handle it further down the line
            url
        } else {
            // Unknown URL scheme, delegate click handling to the client
            nonPingerUrlClickHandler(url)
            null // We have already handled the url
        }
    }

    /**
     * This method checks whether the uri scheme is one of the known ones which our/android default handlers can handle.
     */
    private fun isKnownUrlScheme(url: String): Boolean {
        return url.startsWith("tel:")
            || url.startsWith("mailto:")
            || url.startsWith("http://")
            || url.startsWith("https://")
            || url.startsWith("geo:")
    }

}
