/*
 * Places a full-screen view over the current activity during a full-screen ad and turns
 * intercepted taps into click-location reports. showOverlay posts the attach to the main thread
 * 200 ms later. Each tap is scaled to a 480x853 reference screen. A first report is sent 150 ms
 * after the tap, and a second one, with each dimension one larger, follows 500 ms after that
 * unless the close button has been pressed.
 */
package com.galvidex.misadex.fullscreen.decorator

import misadex.support.AdUtils
import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.galvidex.misadex.managers.AdManager
import app.misadex.log.AdLog
import misadex.support.DeviceUtils2
import misadex.support.ThreadUtils2
import ads.AdResponse
import kotlin.math.roundToInt
import misadex.request.ClickLocationReportRequest
import ad.types.AdFormat

class FullScreenOverlay(context: Context, val adInfo: AdResponse) : RelativeLayout(context, null, 0) {

    companion object {
        private const val TAG: String = "[FullScreenOverlay] "

        private const val INTERCEPT_TAP_DELAY = 150L
        private const val NO_CLOSE_BUTTON_DELAY = 500L

        /**
         * Checks the close-button state only when it runs, about 650 ms after the tap; if the
         * button was pressed, the prepared report is dropped.
         */
        private fun sendNoCloseButtonClickReport(noCloseButtonClickReport: ClickLocationReportRequest) {
            val closeButtonPressed = AdUtils.isCloseButtonPressed()
            if (closeButtonPressed) {
                log("Our close button was pressed - do nothing.")
            } else {
                log("Sending NEW clickLocation report - without closeButton.")
                noCloseButtonClickReport.submit()
            }
        }

        /**
         * The overlay fills the root view of the config's activity, and activities whose class
         * name starts with the listed prefix get none. Any throwable is swallowed, so a failure
         * leaves no overlay and no reports.
         */
        private fun addOverlayToActivity(adInfo: AdResponse) {
            try {
                val activity: Activity = AdManager.getConfig().getActivity()
                val activityClassName = activity.componentName.className
                if (!activityClassName.startsWith("com.galvidex.textfree")) {
                    val interceptorOverlay: FullScreenOverlay = FullScreenOverlay(activity, adInfo)
                    interceptorOverlay.setTag("FullScreenTouchInterceptorOverlay")
                    interceptorOverlay.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    AdUtils.getRootView(activity).addView(interceptorOverlay)
                    log("TouchInterceptorOverlay added for $activityClassName")
                }
            } catch (e: Throwable) { /* do nothing */
            }
        }

        fun showOverlay(adInfo: AdResponse) {
            val showInterceptor = Runnable { addOverlayToActivity(adInfo) }
            ThreadUtils2.postToMainDelayed(showInterceptor, 200)
        }

        private fun log(message: String) {
            AdLog.debugLogByAdType(AdFormat.FULL_SCREEN, TAG + message)
        }
    }

    /**
     * Fills only the ad's identity fields; callers add the location and dimension to each new
     * report.
     */
    private fun createClickLocationReport(): ClickLocationReportRequest {
        return ClickLocationReportRequest().apply {
            adId = adInfo.creativeId
            setAdNetwork(adInfo.request.type)
            setScreen(adInfo.sourceConfig)
            setLayoutTemplateName(adInfo.sourceConfig.value)
        }
    }

    private fun sendClickLocationReport(clickLocationReportRequest: ClickLocationReportRequest, x: Int, y: Int, width: Int, height: Int) {
        log("Sending clickLocation report.")
        clickLocationReportRequest.submit()

        // Second report with the dimension grown by one, sent later unless the close button was pressed
        val noCloseButtonClickReport: ClickLocationReportRequest = createClickLocationReport()
        noCloseButtonClickReport.setClickLocation(x, y)
        noCloseButtonClickReport.setAdDimension(width + 1, height + 1)
        ThreadUtils2.postToMainDelayed({ sendNoCloseButtonClickReport(noCloseButtonClickReport) }, NO_CLOSE_BUTTON_DELAY)
    }

    /**
     * Null events are ignored; other events are scaled and their reports posted, which keeps the
     * touch path short.
     */
    override fun onInterceptTouchEvent(motionEvent: MotionEvent?): Boolean {
        motionEvent?.let {
            val rawX = it.x
            val rawY = it.y
            // The smaller side scales x and the larger side scales y in any orientation.
            val width = DeviceUtils2.getSmallerScreenDimension()
            val height = DeviceUtils2.getLargerScreenDimension()

            // Normalize the tap to a 480x853 reference screen
            val x = (rawX * 1.0f * 480 / width).roundToInt()
            val y = (1.0f * rawY * 853 / height).roundToInt()

            log("Tap normalized at=($x,$y) screen=(480,853) original=(${rawX.roundToInt()},${rawY.roundToInt()}) inScreen=($width,$height)")

            val clickLocationReportRequest = createClickLocationReport().apply {
                setClickLocation(x, y)
                setAdDimension(480, 853)
            }

            ThreadUtils2.postToMainDelayed({ sendClickLocationReport(clickLocationReportRequest, x, y, 480, 853) }, INTERCEPT_TAP_DELAY)
        }

        // The superclass result is returned, so the overlay does not claim the event here.
        return super.onInterceptTouchEvent(motionEvent)
    }
}
