/*
 * Fetches and shows a one-time default app open ad on a fresh install. getAndShowDefaultAppOpenAd
 * checks the gates in shouldFetchDefaultAd, then runs getDefaultAppOpenAd on a new thread. That
 * method marks the request in MisaDexStore, builds an AdResponse that starts UNFILLED and lets a
 * DefaultAdRequest fill it through an AdEventSink. A usable image and link set the status to
 * FILLED and pass the ad to showDefaultAppOpenAd, which waits for the splash screen to leave
 * before loading a fullscreen wrapper. The outcome and timing go into WaterfallMetrics, which is
 * reported on the main thread.
 */
package com.galvidex.misadex.managers

import android.content.Context
import android.content.pm.PackageManager
import android.os.SystemClock
import com.galvidex.base.component.SplashScreen
import com.galvidex.base.util.AppSetIdReader
import com.galvidex.misadex.store.MisaDexStore
import ad.fetch2.WaterfallInfo
import ad.report.WaterfallMetrics
import ad.report.WaterfallReport
import ad.report2.WaterfallId
import ad.types.AdFillStatus
import ad.types.AdFormat
import ad.types.AdNetworkType
import ad.types.AdRequestType
import ad.webview.SmartWebViewFactory
import ads.AdResponse
import ads2.AdEventSink
import misadex.request.DefaultAdRequest
import misadex.support.AdUtils
import misadex.support.NetworkTypes
import misadex.support.ThreadUtils2
import app.ads.fullscreen.FullScreenAdWrapper
import app.misadex.log.AdLog
import html.LinkImageHtml
import kotlinx.coroutines.runBlocking
import java.util.Locale

object AppOpenDefaultAdManager {
    @JvmStatic
    fun getAndShowDefaultAppOpenAd() {
        @Suppress("EqualsBetweenInconvertibleTypes")
        if (!shouldFetchDefaultAd()) return

        // runBlocking bridges to the suspend function on a fresh thread, so the caller does not
        // wait for the fetch.
        Thread {
            runBlocking {
                getDefaultAppOpenAd()
            }
        }.start()
    }

    private suspend fun getDefaultAppOpenAd() {
        log("Requesting default app open ad data.")
        // Marking before the request means shouldFetchDefaultAd rejects later calls even if this
        // fetch fails or is still running.
        MisaDexStore.getInstance().markDefaultAdRequested()
        val startTime = SystemClock.elapsedRealtime()

        val app = AdManager.getConfig().application!!
        val appSetIdReader = AppSetIdReader(app)
        val context = app

        val appSetId: String? = appSetIdReader.readAppSetIdOrNull()

        val ad = AdResponse(AdNetworkType.Pinger).apply {
            adId = "0"
            adSource = WaterfallInfo(AdRequestType.APP_OPEN_DEFAULT)
            // The waterfall id is set only when an app set id could be read.
            appSetId?.let { adSource.setWaterfallId(WaterfallId(it, 1)) }
            adIndex = AdUtils.randomId()
            adPosition = "000"
            this.startTime = System.currentTimeMillis()
            markCompleted()
            // UNFILLED stays the reported status unless the sink sets another one.
            setStatusIfNotTimedOut(AdFillStatus.UNFILLED)
        }

        val waterfall = WaterfallMetrics()
        waterfall.markStart()
        waterfall.setBaseInfo(ad.adSource.currentWaterfallId)
        waterfall.setScreenName(ad.adSource.adType.value)

        val request = DefaultAdRequest(
            object : AdEventSink {
                override fun getConfig(): AdFormat {
                    return AdFormat.DEFAULT_APP_OPEN
                }

                override fun sendAdEvent(
                    adId: String, imageUrl: String,
                    linkUrl: String, tier: String, sponsoredLabel: String, minDisplayTime: Long,
                ) {
                    log(
                        "Default app open ad data retrieved adId:" + adId + " img:" + imageUrl +
                                " link:" + linkUrl + " tier:" + tier + " minDisplayTime:" + minDisplayTime +
                                " sponsoredLabel:" + sponsoredLabel
                    )

                    ad.adId = adId
                    ad.slotId = tier
                    ad.title = sponsoredLabel
                    ad.renderTime = minDisplayTime

                    // An empty image or link URL leaves the status UNFILLED, and nothing is shown.
                    if (imageUrl.isNotEmpty() && linkUrl.isNotEmpty()) {
                        // The check trims and lowercases first, so an image URL containing http in
                        // any case passes; one without it becomes GENERAL_ERROR and is not shown.
                        if (imageUrl.trim()
                                .lowercase(Locale.ROOT)
                                .contains("http").not()
                        ) {
                            ad.setStatusIfNotTimedOut(AdFillStatus.GENERAL_ERROR)
                        } else {
                            ad.setStatusIfNotTimedOut(AdFillStatus.FILLED)
                            showDefaultAppOpenAd(ad, imageUrl, linkUrl)
                        }
                    }
                }
            })
        request.call()
        // Reads the status as it stands when call returns and turns it into errorMessage.
        logAdStatus(ad)

        // Elapsed milliseconds become seconds, for example 1500 ms gives 1.5f.
        ad.progress = (SystemClock.elapsedRealtime() - startTime) * 1.0f / 1000L

        waterfall.addAdRequest(ad)
        waterfall.markStop()
        waterfall.setSuccess(ad.status == AdFillStatus.FILLED)
        waterfall.setConnectionType(NetworkTypes.getNetworkType(context.applicationContext))

        // The report is sent later on the main thread, and the log line below runs without waiting
        // for it.
        ThreadUtils2.postToMain {
            WaterfallReport.sendReport(waterfall, true)
        }
        log("sendWaterfallReport ")
    }

    /**
     * Returns true only when AdLogBuffer is disabled, the default ad was never requested and the
     * app is a fresh install, and it logs whichever gate rejects.
     */
    private fun shouldFetchDefaultAd(): Boolean {
        var shouldFetch = false
        if (AdLogBuffer.isEnabled()) {
            log("AdLogBuffer.isEnabled(), not showing default app open ad.")
        } else if (AdLogBuffer.isEnabled()) {
            log("Automation build, not showing default app open ad.")
        } else if (MisaDexStore.getInstance().isDefaultAdRequested) {
            log("DefaultAppOpen was already requested, not showing default app open ad.")
        } else if (!AdManager.getConfig().context.applicationContext.isFreshInstall()) {
            log("Not a FreshInstall of the app, not showing default app open ad.")
        } else {
            shouldFetch = true
        }
        return shouldFetch
    }

    /**
     * The app counts as fresh when its first install time equals its last update time, so any
     * update gives false. A missing package counts as fresh. A null package manager leaves both
     * sides null, which also gives true.
     */
    private fun Context.isFreshInstall(): Boolean {
        return try {
            val packageInfo = packageManager?.getPackageInfo(packageName, 0)
            packageInfo?.firstInstallTime == packageInfo?.lastUpdateTime
        } catch (ignore: PackageManager.NameNotFoundException) {
            true
        }
    }

    private fun log(message: String) {
        AdLog.debugLogByAdType(AdFormat.APP_OPEN, "[DefaultAppOpenAd] $message")
    }

    private fun logAdStatus(ad: AdResponse) {
        when (ad.status) {
            AdFillStatus.FILLED -> ad.errorMessage = "Default app open ad data retrieved"
            AdFillStatus.GENERAL_ERROR -> ad.errorMessage = "Default app open imageUrl is not valid"
            else -> ad.errorMessage = "Default app open ad data NOT retrieved"
        }
    }

    fun showDefaultAppOpenAd(adInfo: AdResponse, imageUrl: String, clickUrl: String) {
        log("Showing default app open ad !")

        val ad2 = SmartWebViewFactory(false, adInfo, null, null).apply {
            setHtml(LinkImageHtml.buildLinkImage(clickUrl, imageUrl))
        }
        val wrapper = FullScreenAdWrapper(adInfo, ad2)
        @Suppress("CascadeIf")
        for (i in 0..50) {
            if (AdManager.getCurrentActivity() is SplashScreen) {
                Thread.sleep(200)
            } else {
                log("TopActivity is no longer the SplashScreen, showing ad. RetryCount reached: $i")
                wrapper.load()
                break
            }
        }
    }
}
