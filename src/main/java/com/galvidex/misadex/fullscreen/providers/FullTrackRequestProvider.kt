package com.galvidex.misadex.fullscreen.providers

import app.ads.fullscreen.LockableAdBase
import ad.nativeparse.AdRequest2
import fulltrack.FullTrackRequest

class FullTrackRequestProvider : LockableAdBase() {
    private lateinit var adRequest: FullTrackRequest

    override fun onReady() {
        // Built from the full track id. getAdRequest before onReady throws, because the field is
        // lateinit.
        adRequest = FullTrackRequest(multiPartTrackId.fullTrackId, adInfo, true)
    }

    override fun getAdRequest(): AdRequest2 = adRequest
}
