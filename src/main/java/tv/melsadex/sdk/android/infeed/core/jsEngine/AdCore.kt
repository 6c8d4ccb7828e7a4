/*
 * Connects native ad views to a JavaScript ad engine and relays the engine's callbacks to a
 * listener. Asset taps and visibility changes are queued on the coroutine thread handler and sent
 * to the engine as JS commands. The script calls back through the methods marked with
 * @JavascriptInterface, exposed under the name "delegate". Listener notifications and tracker
 * scripts are posted to the main looper, and trackers run in a separate WebView.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback

import logging.RemoteLog
import logging.SdkLogger

import tv.melsadex.sdk.android.AdFailedReason
import tv.melsadex.sdk.android.engine.ui.browser.BrowserManager
import tv.melsadex.sdk.android.infeed.JsTrackerWebView
import tv.melsadex.sdk.android.infeed.NativeAd
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.Bridges
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.CoreOutput
import tv.melsadex.sdk.android.infeed.core.model.NativeAsset
import tv.melsadex.sdk.android.infeed.core.model.NativeAssetType

internal class AdCore private constructor(
    private val coroutineThreadHandler: CoroutineThreadHandler,
    private val jsEngine: JSEngine,
    private val listener: Listener,
    private val bridges: Bridges,
    private val context: Context,
    remoteLog: RemoteLog
) : CoreOutput {

    /**
     * Moves listener notifications and tracker evaluation onto the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The tracker WebView is built only when the first tracker script arrives, and it is only
     * reached from main-thread posts.
     */
    private val jsTrackerWebViewLazy = lazy {
        JsTrackerWebView(context)
    }
    private val browserManager = BrowserManager(true)

    init {
        // Register the bridges and expose this object to the JS engine as "delegate"
        coroutineThreadHandler.launch {
            // This block runs asynchronously, so the engine sees the bridges and the delegate only
            // once the handler executes it, not when the constructor returns.
            bridges.register(jsEngine)
            jsEngine.addJavascriptInterface("delegate", this@AdCore)
        }
    }

    //region PUBLIC METHODS

    fun assetTapped(asset: NativeAsset) {
        coroutineThreadHandler.launch {
            // Tagline assets use a dedicated command with no id, and every other type is addressed
            // by its asset id.
            when (asset.type) {
                NativeAssetType.TAGLINE -> jsEngine.evaluate(JsCommand.taglineTapped())
                else -> jsEngine.evaluate(JsCommand.assetTapped(asset.id))
            }
        }
    }

    fun updateVisibility(asset: NativeAsset, visibility: Int) {
        coroutineThreadHandler.launch {
            when (asset.type) {
                NativeAssetType.TAGLINE -> jsEngine.evaluate(JsCommand.taglineVisibility(visibility))
                else -> jsEngine.evaluate(JsCommand.assetVisibility(asset.id, visibility))
            }
        }
    }

    //endregion

    @JavascriptInterface
    fun jsTracker(js: String) {
        bridges.logger().verbose("Should add JS Tracking => $js")
        mainHandler.post {
            getJsTrackerWebView().evaluateJs(js, ValueCallback<String> {
                SdkLogger.log("jsTracker", "JS Tracker added: $it")
            })
        }
    }

    @JavascriptInterface
    fun nativeAdAvailable(nativeAdString: String) {
        // Parsing happens on the calling thread, and the ad gets a reference back to this core
        // before the listener receives it.
        val nativeAd = parseNativeAd(nativeAdString)
        nativeAd.adCore = this
        mainHandler.post {
            listener.onNativeAdAvailable(this, nativeAd)
        }
    }

    @JavascriptInterface
    fun noAdAvailable(error: String) {
        mainHandler.post {
            listener.onNoAdAvailable(this, parseAdFailedReason(error))
        }
    }

    @JavascriptInterface
    fun onAdClicked() {
        mainHandler.post {
            listener.onAdClicked()
        }
    }

    @JavascriptInterface
    fun onAdImpression() {
        mainHandler.post {
            listener.onAdImpression()
        }
    }

    @JavascriptInterface
    fun openBrowser(url: String) {
        // Unlike the other callbacks, this is not posted to the main handler and runs on the
        // caller's thread.
        browserManager.openUrl(context, url, null)
    }

    private fun getJsTrackerWebView(): JsTrackerWebView {
        return jsTrackerWebViewLazy.value
    }

    internal companion object Factory

    /**
     * Every method here is invoked through a main-thread post.
     */
    internal interface Listener {

        fun onNativeAdAvailable(adCore: AdCore, nativeAd: NativeAd)

        fun onNoAdAvailable(adCore: AdCore, reason: AdFailedReason)

        fun onAdClicked()

        fun onAdImpression()
    }
}
