package com.galvidex.misadex.fullscreen.providers

import app.ads.fullscreen.OpenRtbFullScreenAdBase
import ad.nativeparse.AdRequest2
import ads.request.OmidVastRequest
import com.galvidex.misadex.store.MisaDexStore

class AdMobFullscreenProvider : OpenRtbFullScreenAdBase() {
    private lateinit var adRequest: OmidVastRequest

    override fun onReady() {
        adInfo2.setLocked(true)
        // adInfo is marked locked first. Unlike the static request, no source config is passed.
        // getAdPayload before onReady throws.
        adRequest = OmidVastRequest(MisaDexStore.getInstance().adConfig == true, adInfo2.requestId)
    }

    override fun getAdPayload(): AdRequest2 {
        return adRequest
    }
}
