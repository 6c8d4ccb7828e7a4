/*
 * Turns WebView loading events into plain callbacks: page start, page finish and load errors each
 * run their matching lambda after the default WebViewClient handling. Whether to take over a
 * navigation is left to a URL handler. When the render process dies, it detaches and destroys the
 * affected view and reports what it did through the crash logger.
 */
package com.galvidex.textfree.call.activities

import android.graphics.Bitmap
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galvidex.base.util.CrashlyticsLogger

/**
 * A WebViewClient that communicates with a loading dialog
 */
internal class LoadingWebViewClient(
    private val crashlyticsLogger: CrashlyticsLogger,
    private val onPageStartedCallback: () -> Unit,
    private val onPageFinishedCallback: () -> Unit,
    private val onReceivedErrorCallback: () -> Unit,
    private val shouldOverrideUrlLoadingHandler: (url: String) -> Boolean
) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        onPageStartedCallback()
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        onPageFinishedCallback()
    }

    /**
     * The error callback runs for every error reported here without the request being checked, so
     * a failed image or script triggers it just as a failed page does.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        onReceivedErrorCallback()
    }

    override fun onRenderProcessGone(webView: WebView?, detail: RenderProcessGoneDetail): Boolean {
        // Removes and destroys the web view whose render process is gone, then logs what was done.

        val webViewDetails = StringBuilder()

        // For a view that has a parent, the logged text reads "Removing web view from view
        // hierarchy / Destroying web view / web view url = " followed by the URL, or null if the
        // view has none.
        if (webView != null) {
            val webViewParent = webView.parent
            if (webViewParent is ViewGroup) {
                webViewDetails.apply {
                    append("Removing web view from view hierarchy")
                    append(" / ")
                }
                webViewParent.removeView(webView)
            }

            webViewDetails.apply {
                append("Destroying web view")
                append(" / ")
            }

            webViewDetails.apply {
                append("web view url = ")
                // The URL is read before destroy() below because the view must not be used once it
                // is destroyed.
                append(webView.url)
            }

            webView.destroy()
        } else {
            webViewDetails.append("Could not destroy web view because it was null")
        }

        crashlyticsLogger.logThrowable(Exception("BrowserClient onRenderProcessGone"), webViewDetails.toString())
        // Returning true reports that the crash was handled, so the system does not kill the app
        // process; the destroyed view must not be touched again.
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        // Returning true stops the WebView from loading the URL, and the handler alone makes that
        // decision.
        return shouldOverrideUrlLoadingHandler(url)
    }
}
