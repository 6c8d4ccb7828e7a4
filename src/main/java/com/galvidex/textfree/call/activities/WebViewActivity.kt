/*
 * Shows a single web page full screen: onCreate builds a WebView in code, turns on JavaScript and
 * DOM storage, attaches a LoadingWebViewClient wired to this activity's loading dialog and URL
 * handler, and loads the address from the web_url extra. The base activity's login check and
 * extra-screen steps are turned off. The action-bar title comes from the web_view_title extra when
 * one is given.
 */
package com.galvidex.textfree.call.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import com.galvidex.textfree.call.activities.base.TFActivity
import com.galvidex.textfree.call.util.navigation.ImplicitIntentStarter
import com.galvidex.base.util.SdkChecker
import javax.inject.Inject
import app.resources.ResourceIds
import config.BuildConfig
import debug.Preconditions

/**
 * Activity class for displaying a WebView
 *
 */
class WebViewActivity : TFActivity() {

    private lateinit var webView: WebView

    @Inject
    lateinit var implicitIntentStarter: ImplicitIntentStarter

    @Inject
    lateinit var sdkChecker: SdkChecker

    override fun configureActionBar() {
        super.configureActionBar()
        val title = if (intent != null && intent.extras != null) intent.getStringExtra("web_view_title") else null
        // A missing or empty title leaves whatever title super.configureActionBar() set.
        if (!title.isNullOrEmpty()) {
            supportActionBar?.title = title
        }
    }

    override fun ensureLoggedInAndNavigateIfNot() {
        // Overriding this to do nothing.
    }

    override fun showExtraScreensIfNeeded() {
        // Overriding this to do nothing.
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Preconditions.verify(BuildConfig.CHECKS_ENABLED && hasWebViewExtras(), "Intent or extra is null")

        // Without extras no view is built and webView stays uninitialized, which is why onDestroy
        // checks isInitialized before destroying it.
        if (hasWebViewExtras()) {
            setUpWebView()

            val webSettings = webView.settings
            webSettings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                loadWithOverviewMode = true
                defaultTextEncodingName = "utf-8"
            }

            // Page start shows the loading dialog, while both page finish and a load error hide
            // it.
            webView.webViewClient = LoadingWebViewClient(
                crashlyticsLogger,
                ::showLoadingDialog,
                ::hideLoadingDialog,
                ::hideLoadingDialog,
                ::handleShouldOverrideUrlLoad
            )

            val url = intent.getStringExtra("web_url")
            // Without a web_url extra the view stays blank.
            url?.let {
                webView.loadUrl(it)
            }
        }
    }

    private fun hasWebViewExtras(): Boolean {
        return (intent != null) && (intent.extras != null)
    }

    private fun setUpWebView() {
        webView = WebView(this)
        webView.id = ResourceIds.wv_layout
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        webView.layoutParams = params
        setContentView(webView)
    }

    private fun handleShouldOverrideUrlLoad(url: String): Boolean {
        val urlStartsWithSms = url.startsWith("sms:")
        val urlStartsWithSmsTo = url.startsWith("smsto:")
        if (urlStartsWithSms || urlStartsWithSmsTo) {
            implicitIntentStarter.sendEmailIntent(this, url)
            return true
        } else {
            return false
        }
    }

    private fun showLoadingDialog() {
        // The dialog appears only while the device is online and the activity is not finishing;
        // hiding checks only isFinishing, so it also runs when offline.
        if (!isFinishing
            && networkUtils.isNetworkConnected()
        ) {
            setLoadingDialogVisible(true)
        }
    }

    private fun hideLoadingDialog() {
        if (!isFinishing) {
            setLoadingDialogVisible(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::webView.isInitialized) {
            webView.destroy()
        }
    }
}
