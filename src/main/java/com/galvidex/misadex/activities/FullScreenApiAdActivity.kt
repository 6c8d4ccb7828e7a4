/*
 * Shows a full-screen ad view taken from FullScreenAdWrapper in a layout chosen by the kind of ad.
 * It blocks closing until a minimum display time has passed, showing a countdown number and ring
 * before the close indicator appears. Dispatcher messages carrying the shown ad's format can close
 * the activity. For internal video ads, a completion message switches to the close indicator
 * early. The companion's pendingAd carries the ad across a recreation: onDestroy without a user
 * close parks it there, and the next onCreate either picks it up or, after 2 seconds, it is hidden
 * and destroyed. The call order is onCreate to attach views, the first onResume to mark the ad
 * shown and start the countdown, and onDestroy to hide and destroy the ad.
 */
package com.galvidex.misadex.activities

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Message
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.misadex.log.AdLog
import app.ads.fullscreen.FullScreenAdManager
import app.ads.fullscreen.FullScreenAdWrapper
import app.resources3.DrawableIds
import app.resources3.IdRes
import app.resources3.LayoutIds
import app.resources3.StringIds
import app.resources3.StyleIds
import app.messaging3.MessageDispatcher
import misadex.support.AdLabels
import misadex.support.ThreadUtils2
import ad.types.AdFormat
import com.galvidex.misadex.util.animation.CircleProgressView
import id.ResultMessages
import com.iab.omid.library.pinger.adsession.FriendlyObstructionPurpose
import app.messaging.MessageHandler
import util.ViewHelperPair

class FullScreenApiAdActivity : Activity(), MessageHandler {
    private val logTag = "[FullScreen] [FullScreenApiAdActivity_" + Integer.toHexString(hashCode()) + "]"

    private var fullScreenAd: FullScreenAdWrapper? = null
    /**
     * This default is replaced in onCreate by the ad's renderTime.
     */
    private var minDisplayMillis = 1500L
    /**
     * Stays -1 until the first display, so back presses are ignored before that. It is set to 0 on
     * recreation so back works at once.
     */
    private var shownAtMillis = -1L
    /**
     * Decides in onDestroy whether the ad is destroyed or kept for redisplay.
     */
    private var userRequestedClose = false
    /**
     * Once true, onResume skips marking the ad shown and does not restart the countdown.
     */
    private var activityDisplayed = false
    private var closeIndicator: View? = null
    private var progressLoader: TextView? = null
    private var actionBar: RelativeLayout? = null
    private var progressView: CircleProgressView? = null

    /**
     * Registration happens at construction, before onCreate, and is undone in onDestroy.
     */
    init {
        // message ids this activity listens to
        MessageDispatcher.register(this, 2107, 2037, 2128, 2129)
    }

    private fun requestClose() {
        userRequestedClose = true
        finish()
    }

    /**
     * A message belongs to this activity only when its obj is an AdFormat equal to the shown ad's
     * sourceConfig. A null or other object, or having no ad, gives false.
     */
    private fun isCurrentAdMessage(messageObj: Any): Boolean {
        var isCurrent = false
        if (messageObj is AdFormat) {
            val format = fullScreenAd?.ad?.sourceConfig
            if (messageObj == format) {
                isCurrent = true
            }
        }
        return isCurrent
    }

    // skip or close messages
    private fun isCloseMessage(messageWhat: Int): Boolean {
        return messageWhat == 2107 ||
                messageWhat == 2037 ||
                messageWhat == 2129
    }

    override fun onBackPressed() {
        // For example, if the ad was shown at 10000 ms with a 1500 ms minimum, back is accepted
        // from 11501 ms.
        if (shownAtMillis >= 0 && SystemClock.elapsedRealtime() - shownAtMillis > minDisplayMillis) {
            userRequestedClose = true
            log("onBackPressed")
            super.onBackPressed()
        }
    }

    private fun log(text: String) {
        AdLog.debugLog(AdLog.LogArea.BASIC, "$logTag $text")
    }

    private fun showCloseIndicator() {
        closeIndicator?.visibility = View.VISIBLE
        progressLoader?.visibility = View.INVISIBLE
        progressView?.visibility = View.INVISIBLE
    }

    /**
     * Error messages and messages for other formats are ignored.
     */
    override fun handleMessage(message: Message) {
        if (!ResultMessages.isErrorMessage(message) && isCurrentAdMessage(message.obj)) {
            if (isCloseMessage(message.what)) {
                log("SKIP_CURRENT_AD or CLOSE Message arrived")
                requestClose()
            } else if (message.what == 2128) {
                log("FS_VIDEO_AD_COMPLETED Message arrived")
                val ad = fullScreenAd
                if (ad != null && ad.isSbInternalAd()) {
                    val visible = closeIndicator?.visibility == View.VISIBLE
                    if (!visible) {
                        log("Counter will be changed to \"x\" button")
                        // View changes are posted to the main thread, where Android requires them.
                        ThreadUtils2.postToMain(Runnable { showCloseIndicator() })
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        log("onCreate")

        requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // On recreation, activityDisplayed is set so onResume neither re-marks the ad shown nor
        // restarts the countdown.
        if (pendingAd != null) {
            // redisplays the ad after the activity was recreated
            fullScreenAd = pendingAd
            log("onCreate - redisplaying ad after activity was recreated, fullScreenApiAd=$fullScreenAd")
            activityDisplayed = true

            shownAtMillis = 0
        } else {
            log("onCreate - polling ad to show")
            fullScreenAd = FullScreenAdWrapper.takeCurrent()
        }

        // nullify for the next time
        pendingAd = null

        val ad = fullScreenAd

        // With no ad, or an ad without a view, there is nothing to show and the activity ends.
        if (ad == null) {
            finish()
            return
        }

        val apiAdView = ad.view
        if (apiAdView == null) {
            finish()
            return
        }

        val isSbAd = ad.isSbInternalAd()

        // App-open ads get a layout showing the app's icon, name and sponsor label. Internal ads
        // use the VAST layout. All others get a white rounded background.
        val isAppOpen = ad.ad.sourceConfig == AdFormat.APP_OPEN ||
                ad.ad.sourceConfig == AdFormat.DEFAULT_APP_OPEN
        if (isAppOpen) {
            setContentView(LayoutIds.appopen_api_ad)

            val pm: PackageManager = packageManager
            val packageName = applicationContext.packageName
            val icon = pm.getApplicationIcon(packageName)
            requireViewById<ImageView>(IdRes.fullscreen_app_icon).setImageDrawable(icon)
            requireViewById<TextView>(IdRes.fullscreen_app_name).text = getString(applicationInfo.labelRes)
            val sponsoredText = AdLabels.resolveSponsor(
                ad.ad,
                null,
                getString(StringIds.sponsored_label)
            )
            requireViewById<TextView>(IdRes.fullscreen_sponsored_label).text = sponsoredText
        } else if (isSbAd) {
            setContentView(LayoutIds.fullscreen_api_vast_ad)
        } else {
            setContentView(LayoutIds.fullscreen_api_ad)

            val dw = ContextThemeWrapper(this, StyleIds.MisaDexTheme)
            apiAdView.background = ContextCompat.getDrawable(dw, DrawableIds.round_corners_shape_white)
        }

        // renderTime drives both the back-press gate and the countdown length.
        minDisplayMillis = ad.ad.renderTime

        val adWrapperLayout = requireViewById<RelativeLayout>(IdRes.fullscreen_adview_container)
        if (ad.isUbInternalAd()) {
            val paramsUbAd = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            adWrapperLayout.layoutParams = paramsUbAd
        }


        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        apiAdView.layoutParams = params

        // A view can have only one parent, so addView would throw if the previous parent were not
        // removed first.
        apiAdView.parent?.let { parent ->
            (parent as ViewGroup).removeView(apiAdView)
        }

        adWrapperLayout.addView(apiAdView)

        closeIndicator = findViewById(IdRes.fullscreen_close_indicator)

        progressLoader = findViewById(IdRes.fullscreen_progress_loader)

        actionBar = findViewById(IdRes.fullscreen_action_bar)

        val adEvents = ad.ad.adEvents
        // For ads other than app-open, the action bar is registered as a friendly close
        // obstruction.
        if (!isAppOpen && adEvents != null) {
            adEvents.addFriendlyObstruction2(ViewHelperPair(actionBar, FriendlyObstructionPurpose.CLOSE_AD))
        }

        log("onCreate - activityDisplayed=$activityDisplayed")

        // if the activity was recreated and the ad might already have been loaded
        if (activityDisplayed) {
            // After a recreation the close control is shown immediately. App-open ads use the
            // action bar as the click target, others the close indicator.
            val viewAtives = if (isAppOpen) actionBar else closeIndicator

            closeIndicator?.visibility = View.VISIBLE

            if (viewAtives != null) {
                viewAtives.setOnClickListener { view ->
                    log("onCreate - Close view clicked")
                    requestClose()
                }
            }
            progressLoader?.visibility = View.INVISIBLE
        }
    }

    override fun onDestroy() {
        log("onDestroy")

        MessageDispatcher.unregister(this as MessageHandler)

        super.onDestroy()
        // If the ad was never displayed, nothing is done to it here.
        if (activityDisplayed) {
            if (userRequestedClose) {
                fullScreenAd?.markHidden()
                log("after onAdHide")
                fullScreenAd?.destroy()
                pendingAd = null
            } else {
                // The ad is parked for a possible recreation. If no onCreate claims it within 2000
                // ms, it is hidden and destroyed.
                pendingAd = fullScreenAd
                log("onDestroy - without user request, fullScreenApiAdToBeRedisplayed=$pendingAd")

                // destroys the ad if the activity is not recreated within the delay
                ThreadUtils2.postToMainDelayed(Runnable {
                    log("activity recreation delay passed")
                    pendingAd?.let {
                        it.markHidden()
                        log("after onAdHide")
                        pendingAd?.destroy()
                        pendingAd = null
                    }
                }, 2000)
            }
        }
    }

    override fun onPause() {
        log("onPause")
        super.onPause()

        fullScreenAd?.setPaused(false)
    }

    override fun onResume() {
        super.onResume()
        log("onResume - activityDisplayed=$activityDisplayed")

        fullScreenAd?.setPaused(true)

        // This block runs only on the first display. It marks the ad shown, makes this the current
        // activity, records the time, wires closing and starts the countdown.
        if (!activityDisplayed) {
            activityDisplayed = true
            fullScreenAd?.markShown()
            log("after onAdShow")
            FullScreenAdManager.currentActivity = this
            shownAtMillis = SystemClock.elapsedRealtime()

            val progressContainer = findViewById<RelativeLayout>(IdRes.fullscreen_progress_container)
            val viewAtives = actionBar ?: progressContainer

            if (viewAtives != null) {
                // Clicks are ignored while the countdown number is visible. showCloseIndicator
                // hides it, and after that a click closes the activity.
                viewAtives.setOnClickListener { view ->
                    if (progressLoader?.visibility != View.VISIBLE) {
                        log("onResume - Close view clicked")
                        requestClose()
                    }
                }
            }

            // The ring exists only when there is an action bar. It is added to the progress
            // container if present, otherwise to the action bar.
            progressView = actionBar?.context?.let { CircleProgressView(it) }

            val actionContainer = progressContainer ?: actionBar
            actionContainer?.addView(progressView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // The countdown ticks every 20 ms. A remaining 1499 ms shows "2" and 999 ms shows "1".
            // The ring's sweep shrinks proportionally, e.g. 750 of 1500 ms gives 180 degrees.
            object : CountDownTimer(minDisplayMillis, 20) {
                override fun onFinish() {
                    showCloseIndicator()
                }

                override fun onTick(timeLeft: Long) {
                    progressLoader?.text = ((timeLeft / 1000) + 1).toString()

                    progressView?.setSweepAngle(timeLeft * 360f / minDisplayMillis)
                    progressView?.invalidate()
                }
            }.start()
        }
    }

    companion object {
        // keeps the ad to redisplay it when the activity is recreated
        private var pendingAd: FullScreenAdWrapper? = null

        /**
         * This drops the reference without hiding or destroying the ad.
         */
        fun clearPendingAd() {
            pendingAd = null
        }
    }
}
