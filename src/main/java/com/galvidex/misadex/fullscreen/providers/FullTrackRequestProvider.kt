package com.galvidex.misadex.fullscreen.providers

import app.ads.fullscreen.LockableAdBase
import ad.nativeparse.AdRequest2
import ads.generic.GenericAdRequest

class FullTrackRequestProvider : LockableAdBase() {
    private lateinit var adRequest: GenericAdRequest

    override fun onReady() {
        // Built from the full track id. getAdPayload before onReady throws, because the field is
        // lateinit.
        adRequest = GenericAdRequest(tracker.raw, adInfo2, true)
    }

    override fun getAdPayload(): AdRequest2 = adRequest
}
