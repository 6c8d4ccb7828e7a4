/*
 * Builds a fixed 320x480 native request in onReady from the tracker's first and last parts, the
 * user agent, the publisher id and the lock flag, then sends it right away and keeps it for
 * getAdPayload.
 */
package com.galvidex.misadex.fullscreen.providers

import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexStore
import adnetwork.adapters.AdRequestSender
import ads.request.SmaatoNativeAdRequest
import ad.nativeparse.AdRequest2
import app.ads.fullscreen.OpenRtbFullScreenAdBase

class Sized320x480AdRequestProvider() : OpenRtbFullScreenAdBase() {
    private lateinit var adRequest: SmaatoNativeAdRequest
    override fun onReady() {
        adRequest = SmaatoNativeAdRequest(
            false,
            false,
            tracker.first,
            tracker.last,
            MisaDexStore.getInstance().userAgent,
            AdManager.getPublisherId(),
            adInfo2.isLocked
        ).apply {
            setDimension("full_320x480")
        }
        // Because the request is sent here, any change to it belongs in the apply block above.
        AdRequestSender.send(adRequest, MisaDexStore.getInstance())
    }

    override fun getAdPayload(): AdRequest2 = adRequest
}
