package com.galvidex.misadex.fullscreen.providers

import app.ads.fullscreen.LockableAdBase
import ads.request.InMobiBidRequest

class TrackRequestProvider : LockableAdBase() {
    private lateinit var adRequest: InMobiBidRequest

    override fun onReady() {
        // Built from the full track id. getAdPayload before onReady throws, because the field is
        // lateinit.
        adRequest = InMobiBidRequest(tracker.raw, adInfo2, true)
    }

    override fun getAdPayload(): InMobiBidRequest {
        return adRequest
    }
}
