package com.galvidex.misadex.fullscreen.providers

import ad.nativeparse.AdRequest2
import vd.FirstLastPartAdRequest
import app.ads.fullscreen.LockableAdBase

class FirstLastPartAdRequestProvider : LockableAdBase() {
    private lateinit var adRequest: FirstLastPartAdRequest

    /**
     * Uses the first and last track-id parts. Calling getAdPayload before this throws, because the
     * field is lateinit.
     */
    override fun onReady() {
        adRequest = FirstLastPartAdRequest(
            multiPartTrackId.firstPart(),
            multiPartTrackId.lastPart(),
            adInfo,
            true
        )
    }

    override fun getAdPayload(): AdRequest2 = adRequest
}
