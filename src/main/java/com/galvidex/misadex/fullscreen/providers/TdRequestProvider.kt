package com.galvidex.misadex.fullscreen.providers

import app.ads.fullscreen.LockableAdBase
import ad.nativeparse.AdRequest2
import request.TdRequest

class TdRequestProvider : LockableAdBase() {
	private lateinit var adRequest: TdRequest

	override fun onReady() {
		// Built in onReady; calling getAdPayload before that throws
		// UninitializedPropertyAccessException.
		adRequest = TdRequest(adInfo2, tracker, true)
	}

	override fun getAdPayload(): AdRequest2 = adRequest
}
