package com.galvidex.misadex.fullscreen.providers

import app.ads.fullscreen.LockableAdBase
import ad.nativeparse.AdRequest2
import request.InMobiAdInfoRequest

class AdInfoRequestProvider : LockableAdBase() {
    private lateinit var adRequest: InMobiAdInfoRequest

    override fun onReady() {
        // Takes the whole multi-part track id, not a string. getAdRequest before onReady throws.
        adRequest = InMobiAdInfoRequest(adInfo, multiPartTrackId, true)
    }

    override fun getAdRequest(): AdRequest2 {
        return adRequest
    }
}
