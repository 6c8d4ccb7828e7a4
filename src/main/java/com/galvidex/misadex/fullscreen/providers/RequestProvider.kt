package com.galvidex.misadex.fullscreen.providers

import app.ads.fullscreen.LockableAdBase
import ads.request.InMobiRewardedRequest

class RequestProvider : LockableAdBase() {
    private lateinit var adRequest: InMobiRewardedRequest

    override fun onReady() {
        // Built from the full track id. getAdRequest before onReady throws, because the field is
        // lateinit.
        adRequest = InMobiRewardedRequest(multiPartTrackId.fullTrackId, adInfo, true)
    }

    override fun getAdRequest(): InMobiRewardedRequest {
        return adRequest
    }
}
