/*
 * Creates a rewarded request from the ad info and the whole tracker in onReady; getAdPayload
 * returns it and throws if read before onReady.
 */
package com.galvidex.misadex.fullscreen.providers

import ads.request.VerveAdRequestImpl
import ad.nativeparse.AdRequest2
import app.ads.fullscreen.LockableAdBase

class RewardedAdRequestProvider() : LockableAdBase() {
    private lateinit var adRequest: VerveAdRequestImpl
    override fun onReady() {
        adRequest = VerveAdRequestImpl(
            adInfo2,
            tracker,
            true
        )
    }

    override fun getAdPayload(): AdRequest2 = adRequest
}
