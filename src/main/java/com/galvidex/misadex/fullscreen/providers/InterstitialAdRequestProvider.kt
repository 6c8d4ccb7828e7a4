/*
 * Builds a VAST video interstitial request in onReady from the tracker's first and last parts, the
 * stored user agent, the publisher id and the lock flag. It sends the request at once and keeps it
 * for getAdPayload.
 */
package com.galvidex.misadex.fullscreen.providers

import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexStore
import adnetwork.adapters.AdRequestSender
import ads.request.VastVideoRequest
import app.ads.fullscreen.OpenRtbFullScreenAdBase

class InterstitialAdRequestProvider() : OpenRtbFullScreenAdBase() {
    private lateinit var adRequest: VastVideoRequest
    override fun onReady() {
        adRequest = VastVideoRequest(
            tracker.first,
            tracker.last,
            MisaDexStore.getInstance().userAgent,
            AdManager.getPublisherId(),
            adInfo2.isLocked
        ).apply {
            // Size and video type must be set here because sending follows immediately after this
            // block.
            setDimension("full_320x480")
            setVideoType("interstitial")
        }
        AdRequestSender.send(adRequest, MisaDexStore.getInstance())
    }

    override fun getAdPayload(): VastVideoRequest = adRequest
}
