/*
 * Creates an instream request from the ad info and the whole tracker in onReady; getAdPayload
 * returns it and throws before onReady has run.
 */
package com.galvidex.misadex.fullscreen.providers

import ads.request.InstreamAdRequest
import ad.nativeparse.AdRequest2
import app.ads.fullscreen.LockableAdBase

class InstreamAdRequestProvider() : LockableAdBase() {
    private lateinit var adRequest: InstreamAdRequest
    override fun onReady() {
        adRequest = InstreamAdRequest(
            adInfo2,
            tracker,
            true
        )
    }

    override fun getAdPayload(): AdRequest2 = adRequest
}
