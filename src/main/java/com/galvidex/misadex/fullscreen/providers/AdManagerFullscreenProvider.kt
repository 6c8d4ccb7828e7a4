package com.galvidex.misadex.fullscreen.providers

import app.ads.fullscreen.OpenRtbFullScreenAdBase
import ad.nativeparse.AdRequest2
import ads.request.OmidStaticRequest
import com.galvidex.misadex.store.MisaDexStore

class AdManagerFullscreenProvider : OpenRtbFullScreenAdBase() {
    private lateinit var adRequest: OmidStaticRequest

    override fun onReady() {
        // adInfo is marked locked before the request is built. getAdPayload must not be called
        // before onReady, or the lateinit field throws.
        adInfo2.setLocked(true)
        adRequest = OmidStaticRequest(MisaDexStore.getInstance().adConfig == true, adInfo2.getSourceConfig(), adInfo2.requestId)
    }

    override fun getAdPayload(): AdRequest2 {
        return adRequest
    }
}
