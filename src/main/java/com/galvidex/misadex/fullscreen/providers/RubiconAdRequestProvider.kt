/*
 * Builds a Rubicon banner request in onReady from three numeric tracker parts, the application id
 * and the ad info; getAdPayload returns it and throws before onReady has run.
 */
package com.galvidex.misadex.fullscreen.providers

import com.galvidex.misadex.managers.AdManager
import misadex.support.StringUtils
import ads.request.RubiconBannerRequest
import ad.nativeparse.AdRequest2
import ad.types.AdNetworkType
import app.ads.fullscreen.LockableAdBase

class RubiconAdRequestProvider : LockableAdBase() {
    private lateinit var adRequest: RubiconBannerRequest

    override fun onReady() {
        adRequest = RubiconBannerRequest(
            StringUtils.parseIntOrDefault(tracker.getPart(0), 0),
            applicationId,
            StringUtils.parseIntOrDefault(tracker.getPart(1), 0),
            StringUtils.parseIntOrDefault(tracker.getPart(2), 0),
            adInfo2)
    }

    protected open val adPlatform: AdNetworkType
        get() = AdNetworkType.RubiconApi

    /**
     * Looked up from the ad loader on every read, keyed by adPlatform.
     */
    val applicationId: String
        get() = AdManager.getAdLoader().getApplicationId(adPlatform)

    override fun getAdPayload(): AdRequest2 = adRequest
}
