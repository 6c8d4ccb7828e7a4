package com.galvidex.misadex.fullscreen.providers

import app.ads.fullscreen.LockableAdBase
import ads.request.InMobiBidRequest

class TrackRequestProvider : LockableAdBase() {
    private lateinit var adRequest: InMobiBidRequest

    override fun onReady() {
        // Built from the full track id. getAdRequest before onReady throws, because the field is
        // lateinit.
        adRequest = InMobiBidRequest(multiPartTrackId.fullTrackId, adInfo, true)
    }

    override fun getAdRequest(): InMobiBidRequest {
        return adRequest
    }
}
