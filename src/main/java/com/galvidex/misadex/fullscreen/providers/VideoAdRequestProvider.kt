/*
 * Creates a video request from the ad info and the whole tracker in onReady; getAdPayload returns
 * it and throws before onReady has run.
 */
package com.galvidex.misadex.fullscreen.providers

import ads.request.VideoAdRequest
import ad.nativeparse.AdRequest2
import app.ads.fullscreen.LockableAdBase

class VideoAdRequestProvider() : LockableAdBase() {
    private lateinit var adRequest: VideoAdRequest
    override fun onReady() {
        adRequest = VideoAdRequest(
            adInfo2,
            tracker,
            true
        )
    }

    override fun getAdPayload(): AdRequest2 = adRequest
}
