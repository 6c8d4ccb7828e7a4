package com.galvidex.misadex.fullscreen.providers

import ads.request.RewardedAdRequest
import ad.nativeparse.AdRequest2
import app.ads.fullscreen.LockableAdBase

class RewardedAdRequestProvider() : LockableAdBase() {
    private lateinit var adRequest: RewardedAdRequest
    /**
     * This only builds the request; sending is left to the caller of getAdPayload. Calling it
     * earlier throws.
     */
    override fun onReady() {
        adRequest = RewardedAdRequest(
            adInfo,
            multiPartTrackId,
            true
        )
    }

    override fun getAdPayload(): AdRequest2 = adRequest
}
