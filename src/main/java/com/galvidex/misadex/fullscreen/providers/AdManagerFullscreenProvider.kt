package com.galvidex.misadex.fullscreen.providers

import app.ads.fullscreen.OpenRtbFullScreenAdBase
import ad.nativeparse.AdRequest2
import ads.request.OmidStaticRequest
import com.galvidex.misadex.store.MisaDexStore

class AdManagerFullscreenProvider : OpenRtbFullScreenAdBase() {
    private lateinit var adRequest: OmidStaticRequest

    override fun onReady() {
        // adInfo is marked locked before the request is built. getAdRequest must not be called
        // before onReady, or the lateinit field throws.
        adInfo.setLocked(true)
        adRequest = OmidStaticRequest(MisaDexStore.getInstance().adConfig, adInfo.getSourceConfig(), adInfo.requestId)
    }

    override fun getAdRequest(): AdRequest2 {
        return adRequest
    }
}
