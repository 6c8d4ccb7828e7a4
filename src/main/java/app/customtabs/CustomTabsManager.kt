/*
 * Opens URLs in a custom tab from the current activity. It prefers the com.android.chrome package
 * when that package can handle the URL, then the last listed handler, and otherwise the default
 * browser. The singleton keeps one service client and one session. openUrlInInAppBrowser binds the
 * service on first use, and the connection callback fills the client and session on the main
 * thread. The launch is delayed so the session has time to arrive. Navigation callbacks turn
 * FullScreenAdManager.isAdVisibleOnScreen on while a tab is shown and off shortly after it hides.
 */
package app.customtabs

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import androidx.annotation.MainThread
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import appopen.AppOpenAdManager
import app.ads.fullscreen.FullScreenAdManager
import app.misadex.log.AdLog
import misadex.support.ThreadUtils2
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexStore
import report.ClickInfo

object CustomTabsManager {

    /**
     * Null until the connection runs setUpSession on the main thread; while it is non-null,
     * bindCustomTabsService skips binding. It is reset to null on disconnect.
     */
    private var customTabsClient: CustomTabsClient? = null
    /**
     * Created from the bound client with callback attached; the delayed launch blocks in
     * openUrlInInAppBrowser read it and may still find it null.
     */
    private var customTabsSession: CustomTabsSession? = null

    /**
     * Receives navigation events for sessions made in setUpSession; every event is logged, and
     * TAB_SHOWN and TAB_HIDDEN also update the ad-visibility flag.
     */
    private val callback = object : CustomTabsCallback() {
        override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
            val strEvent: String = when (navigationEvent) {
                CustomTabsCallback.NAVIGATION_STARTED -> "NAVIGATION_STARTED"
                CustomTabsCallback.NAVIGATION_FINISHED -> "NAVIGATION_FINISHED"
                CustomTabsCallback.NAVIGATION_FAILED -> "NAVIGATION_FAILED"
                CustomTabsCallback.NAVIGATION_ABORTED -> "NAVIGATION_ABORTED"
                // The tab counts as visible at once, with no delay, unlike the hidden case.
                CustomTabsCallback.TAB_SHOWN -> {
                    FullScreenAdManager.isAdVisibleOnScreen = true
                    "TAB_SHOWN"
                }

                // The flag stays true for CUSTOM_TAB_HIDE_DELAY (300 ms) after the tab hides, so
                // checks made in that window still see the tab as on screen.
                CustomTabsCallback.TAB_HIDDEN -> {
                    // Run the hidden-tab handling after a short delay.
                    ThreadUtils2.postToMainDelayed(::onTabHiddenDelayed, CUSTOM_TAB_HIDE_DELAY)
                    "TAB_HIDDEN"
                }

                else -> navigationEvent.toString()
            }

            logMessage("onNavigationEvent (navigationEvent=$strEvent)")
        }

        @MainThread
        private fun onTabHiddenDelayed() {
            // Records the hide time in the store before clearing the flag; both steps run on the
            // main thread after the delay.
            MisaDexStore.getInstance().setLastCustomTabHiddenTime(System.currentTimeMillis())
            FullScreenAdManager.isAdVisibleOnScreen = false
        }
    }

    /**
     * Passed to bindCustomTabsService. The received client is stored only after a post to the main
     * thread, so binding can already have succeeded while customTabsClient is still null.
     */
    private val serviceConnection = object : CustomTabsServiceConnection() {
        override fun onCustomTabsServiceConnected(
            name: ComponentName,
            client: CustomTabsClient
        ) {
            // Hold on to the client and session on the main thread.
            ThreadUtils2.postToMain {
                setUpSession(client, name)
            }
        }

        // Clears both fields on the calling thread, so the next openUrlInInAppBrowser call binds
        // again.
        override fun onServiceDisconnected(name: ComponentName) {
            customTabsClient = null
            customTabsSession = null
            logMessage("onServiceDisconnected (packageName=${name.packageName})")
        }

        @MainThread
        private fun setUpSession(client: CustomTabsClient, name: ComponentName) {
            customTabsClient = client
            // Each connection gets a new session with callback attached, and warmup is then
            // requested with flags 0.
            customTabsSession = client.newSession(callback)
            client.warmup(0L)
            logMessage("onCustomTabsServiceConnected (packageName=${name.packageName})")
        }
    }

    /**
     * Bind CustomTabs service
     *
     * @return True if the service was bound by this call. False if a CustomTabs client is
     * already bound or the service binding couldn't be processed.
     */
    @MainThread
    private fun bindCustomTabsService(
        context: Context,
        packageName: String
    ): Boolean {
        // The caller handles both false cases the same way: it launches the URL at once without
        // waiting for a connection.
        return if (customTabsClient == null) {
            logMessage("Binding CustomTabService to packageName=$packageName")
            CustomTabsClient.bindCustomTabsService(
                context,
                packageName,
                serviceConnection
            )
        } else {
            logMessage("CustomTabService already bound.")
            false
        }
    }

    /**
     * Prefixes each message with [CustomTabs] and writes it to the error or debug log of the BASIC
     * area.
     */
    private fun logMessage(
        msg: String,
        isError: Boolean = false
    ) {
        if (isError) {
            AdLog.errorLog(AdLog.LogArea.BASIC, "[CustomTabs] $msg")
        } else {
            AdLog.debugLog(AdLog.LogArea.BASIC, "[CustomTabs] $msg")
        }
    }

    @MainThread
    @JvmStatic
    @JvmOverloads
    fun openUrlInInAppBrowser(
        url: String,
        clickInfo: ClickInfo? = null,
    ) {
        // Uses the current activity and falls back to the activity in the ad config; if both are
        // null, the run block at the end logs the failure and sets an error on clickInfo.
        val context: Activity? = AdManager.getCurrentActivity()
            ?: AdManager.getConfig()?.activity

        context?.let { context ->
            val uri = Uri.parse(url)

            logMessage("OpenUrlInInAppBrowser (url=$url)")
            val builder = CustomTabsIntent.Builder()
                .apply {
                    setStartAnimations(
                        context,
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                    setExitAnimations(
                        context,
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                    setUrlBarHidingEnabled(true)
                    setShowTitle(true)
                    setShareState(CustomTabsIntent.SHARE_STATE_ON)
                }

            val intent = builder.build()
            // The URL is set before handlers are queried, so the query matches the activities that
            // can open this uri.
            intent.intent.data = uri
            // Holds the package the tab is sent to, or stays null when no activity matched.
            var cctPackageName: String? = null

            logMessage("Retrieving CustomTabs implementors:")
            val pm = context.packageManager

            // Query the activities that can handle the intent to get a list of
            // CustomTabs implementors
            val activities: List<ResolveInfo> = pm.queryIntentActivities(
                intent.intent,
                PackageManager.MATCH_DEFAULT_ONLY
            )

            // Take the last listed implementor, but note whether Chrome is among them
            var chromeFound = false
            // Each pass overwrites cctPackageName, so the last entry wins. For handlers [a,
            // com.android.chrome, b] the loop leaves b with chromeFound true, and the check below
            // replaces b with com.android.chrome.
            activities.forEach {
                cctPackageName = it.activityInfo.packageName
                logMessage("  CustomTabs implementor=$cctPackageName")
                chromeFound = cctPackageName == "com.android.chrome" || chromeFound
            }
            if (chromeFound) {
                logMessage("Chrome CustomTab is installed.")
                // Regardless of the default browser we attempt to use Chrome
                // for CustomTabs if installed.
                cctPackageName = "com.android.chrome"
            }

            // Restricts the intent to the chosen package and records the click as staying in the
            // app, with destination customTabs:<package>.
            if (cctPackageName != null) {
                logMessage("Attempting to bind to customTabService=$cctPackageName")
                intent.intent.setPackage(cctPackageName)
                clickInfo?.setLeaveApp(false)
                clickInfo?.setDestination("customTabs:$cctPackageName")
                // After a fresh bind the launch waits 10 ms for setUpSession. If the session is
                // still null, it waits another 100 ms and then launches whether or not a session
                // has appeared, so the URL opens about 10 or 110 ms after the call.
                if (bindCustomTabsService(context, cctPackageName!!)) {
                    logMessage("CustomTabService bound successfully.")
                    // Allow CustomTabService time to call onServiceConnected().
                    ThreadUtils2.postToMainDelayed(
                        {
                            val session = customTabsSession
                            if (session == null) {
                                ThreadUtils2.postToMainDelayed(
                                    {
                                        customTabsSession?.also {
                                            builder.setSession(it)
                                            logMessage("Set customTabsSession after 100 ms.")
                                        }
                                        logMessage("LaunchUrl after 100 ms.")
                                        intent.launchUrl(context, uri)
                                    },
                                    100,
                                )
                            } else {
                                builder.setSession(session)
                                logMessage("Set customTabsSession and launchUrl after 10 ms.")
                                intent.launchUrl(context, uri)
                            }
                        },
                        10,
                    )
                } else {
                    // No new binding was made, either because a client is already held or because
                    // binding failed, so the URL launches immediately.
                    customTabsSession?.also {
                        builder.setSession(it)
                        logMessage("Set existing customTabsSession.")
                    }
                    logMessage("LaunchUrl.")
                    intent.launchUrl(context, uri)
                }
            } else {
                // With no package restriction the system picks the handler, so the click is
                // recorded as leaving the app.
                try {
                    logMessage("No CustomTabs implementor found. LaunchUrl using default browser.")
                    clickInfo?.setLeaveApp(true)
                    intent.launchUrl(context, uri)
                } catch (e: ActivityNotFoundException) {
                    // On ActivityNotFoundException the message goes to the log and to clickInfo,
                    // and the early return skips skipNextOpportunity.
                    logMessage(
                        "Exception while launching url:${e.message}",
                        true
                    )
                    clickInfo?.setErrorMessage(e.message)
                    return
                }
            }

            // Reached once a custom tab launch has been started or scheduled, or after a
            // successful default-browser launch; delayed launches may still be pending here.
            AppOpenAdManager.skipNextOpportunity()
        } ?: run {
            logMessage("No currentActivity found. Can't openUrlInInAppBrowser.")
            clickInfo?.setErrorMessage("No currentActivity found")
        }
    }

    /** Delay after the custom tab is hidden */
    private const val CUSTOM_TAB_HIDE_DELAY = 300L
}
