/*
 * Builds a multi-part request from the tracker's first and last parts and the ad info when onReady
 * runs; getAdPayload returns it and throws if called earlier.
 */
package com.galvidex.misadex.fullscreen.providers

import ad.nativeparse.AdRequest2
import ads.video.MultiPartAdRequest
import app.ads.fullscreen.LockableAdBase

class FirstLastPartAdRequestProvider : LockableAdBase() {
    private lateinit var adRequest: MultiPartAdRequest

    override fun onReady() {
        adRequest = MultiPartAdRequest(
            tracker.first,
            tracker.last,
            adInfo2,
            true
        )
    }

    override fun getAdPayload(): AdRequest2 = adRequest
}
