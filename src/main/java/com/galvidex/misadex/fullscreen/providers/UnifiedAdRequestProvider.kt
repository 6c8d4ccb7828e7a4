/*
 * Creates a unified request from the ad info and the whole tracker in onReady; getAdPayload
 * returns it and throws before onReady has run.
 */
package com.galvidex.misadex.fullscreen.providers

import ads.request.UnifiedAdRequest
import ad.nativeparse.AdRequest2
import app.ads.fullscreen.LockableAdBase

class UnifiedAdRequestProvider() : LockableAdBase() {
    private lateinit var adRequest: UnifiedAdRequest
    override fun onReady() {
        adRequest = UnifiedAdRequest(
            adInfo2,
            tracker,
            true
        )
    }

    override fun getAdPayload(): AdRequest2 = adRequest
}
