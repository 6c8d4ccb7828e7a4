/*
 * onReady builds a PubmaticBannerRequest from the inherited adInfo2 and tracker, and getAdPayload
 * returns it, so onReady must run first.
 */
package com.galvidex.misadex.fullscreen.providers

import ads.request.PubmaticBannerRequest
import app.ads.fullscreen.LockableAdBase

class BasicFullscreenProvider : LockableAdBase() {

    private lateinit var adRequest: PubmaticBannerRequest

    override fun onReady() {
        adRequest = PubmaticBannerRequest(adInfo2, tracker, true)
    }

    override fun getAdPayload(): PubmaticBannerRequest = adRequest

}
