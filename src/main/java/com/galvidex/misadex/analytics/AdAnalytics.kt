/*
 * Builds ad-related analytics events and sends them through the shared AnalyticsHolder.analytics
 * instance. Impressions go to Braze as a purchase event, while clicks and hide-ads changes go to
 * Firebase. The click entry points chain together: logAdTypeClick logs a screen-based click and
 * then a format-based click, which may be followed by a login or signup event. Impression logging
 * reads the tracker's rate and then resets its count, so each call reports what was gathered since
 * the last reset.
 */
package com.galvidex.misadex.analytics

import analytics.AppScreen
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexStore
import com.galvidex.analytics.ItemToLog
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.analytics.firebase.provider.Firebase
import app.misadex.log.AdLog
import app.misadex.log.AdLog.LogArea.BASIC
import ad.report.AdImpressionTracker
import misadex.support.DeviceInfo
import ad.types.AdFormat
import java.math.BigDecimal

object AdAnalytics {

    @JvmStatic
    fun logAdImpression() {
        val config = AdManager.getConfig()
        val brazeProductId = config.locale
        // The impression rate becomes the event price, sent with quantity 1 and currency USD, and
        // config.locale goes in the product id slot.
        val price = BigDecimal.valueOf(AdImpressionTracker.getImpressionRate())

        AnalyticsHolder.analytics
            .event(ItemToLog.PurchaseEvent("ad impressions", null, brazeProductId, "USD", 1, price))
            .into(Braze)
            .param("external_id", config.userId)
            .param("app_id", config.version)
            .param("time", config.getCurrentTime())
            .log()
        // The count is cleared only after the event has been logged, so the next call starts from
        // zero.
        AdImpressionTracker.resetImpressionCount()
    }

    @JvmStatic
    fun logAdClickEvent() {
        // Nothing is logged when the current activity's placement does not map to an AppScreen.
        val screen = AppScreen.fromString(DeviceInfo.getPlacement(AdManager.getCurrentActivity())) ?: return
        logFirebaseEvent("Click_on_Ad", screen.toString())
    }

    @JvmStatic
    fun logClickOnAdWithLogin(screen: String) {
        logFirebaseEvent("click_on_ad", screen)
        // At most one follow-up event is logged because the first true branch wins. When neither
        // branch holds, only click_on_ad is logged.
        when {
            MisaDexStore.getInstance().setStateToShowAds() -> logFirebaseEvent("login_click", screen)
            MisaDexStore.getInstance().isSignupFlow -> logFirebaseEvent("signup_click", screen)
        }
    }

    @JvmStatic
    private fun logFirebaseEvent(eventName: String, parameter: String) {
        AnalyticsHolder.analytics.event(eventName)
            .into(Firebase)
            .param("Parameter", parameter)
            .log()
    }

    @JvmStatic
    fun logHideAdsChanged(isHideAds: Boolean) {
        val eventName = if (isHideAds) "Is_Hide_Ads_Changed_to_true" else "Is_Hide_Ads_Changed_to_false"
        AdLog.debugLog(BASIC, "Logging Firebase event: $eventName")
        AnalyticsHolder.analytics.event(eventName)
            .into(Firebase)
            .log()
    }

    @JvmStatic
    fun logAdTypeClick(adType: AdFormat) {
        // One ad click therefore yields Click_on_Ad (if the screen resolves), click_on_ad with the
        // format's value, and possibly login_click or signup_click.
        logAdClickEvent()
        logClickOnAdWithLogin(adType.value)
    }
}
