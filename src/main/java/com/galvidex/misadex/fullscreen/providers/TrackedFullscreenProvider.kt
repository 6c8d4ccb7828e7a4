/*
 * onReady builds a PubmaticRequest from the inherited adInfo2 and tracker, and getAdPayload
 * returns it as AdRequest2, so onReady must run first.
 */
package com.galvidex.misadex.fullscreen.providers

import ad.nativeparse.AdRequest2
import requests.PubmaticRequest
import app.ads.fullscreen.LockableAdBase

class TrackedFullscreenProvider : LockableAdBase() {

    private lateinit var adRequest: PubmaticRequest

    override fun onReady() {
        adRequest = PubmaticRequest(adInfo2, tracker, true)
    }

    override fun getAdPayload(): AdRequest2 = adRequest

}
