/*
 * Builds a static 320x480 request in onReady from the tracker's first and last parts, the user
 * agent, the publisher id and the lock flag, then sends it at once and keeps it for getAdPayload.
 */
package com.galvidex.misadex.fullscreen.providers

import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexStore
import adnetwork.adapters.AdRequestSender
import ads.request.SmaatoAdRequest
import ad.types.AdFormat
import app.ads.fullscreen.OpenRtbFullScreenAdBase

class SmaatoStaticAdRequestProvider() : OpenRtbFullScreenAdBase() {
    private lateinit var smaatoApiStaticAdRequest: SmaatoAdRequest
    override fun onReady() {
        // The placement kind is "splash" for app-open ads and "display" for every other format.
        smaatoApiStaticAdRequest = SmaatoAdRequest(
            tracker.first,
            tracker.last,
            MisaDexStore.getInstance().userAgent,
            AdManager.getPublisherId(),
            adInfo2.isLocked,
            if (adInfo2.sourceConfig == AdFormat.APP_OPEN) "splash" else "display"
        ).apply {
            setDimension("full_320x480")
        }
        AdRequestSender.send(smaatoApiStaticAdRequest, MisaDexStore.getInstance())
    }

    override fun getAdPayload(): SmaatoAdRequest = smaatoApiStaticAdRequest
}
