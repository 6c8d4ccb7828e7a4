package com.galvidex.misadex.fullscreen.providers

import app.ads.fullscreen.OpenRtbFullScreenAdBase
import ad.nativeparse.AdRequest2
import ads.request.OmidVastRequest
import com.galvidex.misadex.store.MisaDexStore

class AdMobFullscreenProvider : OpenRtbFullScreenAdBase() {
    private lateinit var adRequest: OmidVastRequest

    override fun onReady() {
        adInfo.setLocked(true)
        // adInfo is marked locked first. Unlike the static request, no source config is passed.
        // getAdRequest before onReady throws.
        adRequest = OmidVastRequest(MisaDexStore.getInstance().adConfig, adInfo.requestId)
    }

    override fun getAdRequest(): AdRequest2 {
        return adRequest
    }
}
