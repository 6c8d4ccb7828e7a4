/*
 * Creates a native request from the ad info and the whole tracker in onReady; getAdPayload returns
 * it and throws before onReady has run.
 */
package com.galvidex.misadex.fullscreen.providers

import ads.request.NativeAdRequest
import ad.nativeparse.AdRequest2
import app.ads.fullscreen.LockableAdBase

class NativeAdRequestProvider() : LockableAdBase() {
    private lateinit var adRequest: NativeAdRequest
    override fun onReady() {
        adRequest = NativeAdRequest(
            adInfo2,
            tracker,
            true,
        )
    }

    override fun getAdPayload(): AdRequest2 = adRequest
}
