package com.galvidex.misadex.fullscreen.providers

import app.ads.fullscreen.LockableAdBase
import ad.nativeparse.AdRequest2
import ads.request.SpotAdRequest

class AdInfoRequestProvider : LockableAdBase() {
    private lateinit var adRequest: SpotAdRequest

    override fun onReady() {
        // Takes the whole multi-part track id, not a string. getAdPayload before onReady throws.
        adRequest = SpotAdRequest(adInfo2, tracker, true)
    }

    override fun getAdPayload(): AdRequest2 {
        return adRequest
    }
}
