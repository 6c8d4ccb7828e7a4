package com.galvidex.misadex.fullscreen.providers

import app.ads.fullscreen.LockableAdBase
import ads.request.InMobiRewardedRequest

class RequestProvider : LockableAdBase() {
    private lateinit var adRequest: InMobiRewardedRequest

    override fun onReady() {
        // Built from the full track id. getAdPayload before onReady throws, because the field is
        // lateinit.
        adRequest = InMobiRewardedRequest(tracker.raw, adInfo2, true)
    }

    override fun getAdPayload(): InMobiRewardedRequest {
        return adRequest
    }
}
