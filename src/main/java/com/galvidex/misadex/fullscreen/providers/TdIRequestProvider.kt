package com.galvidex.misadex.fullscreen.providers

import app.ads.fullscreen.LockableAdBase
import request.TdIRequest

class TdIRequestProvider : LockableAdBase() {
	private lateinit var adRequest: TdIRequest

	override fun onReady() {
		// Built in onReady; calling getAdPayload before that throws
		// UninitializedPropertyAccessException.
		adRequest = TdIRequest(adInfo2, tracker, true)
	}

	override fun getAdPayload(): TdIRequest = adRequest
}
