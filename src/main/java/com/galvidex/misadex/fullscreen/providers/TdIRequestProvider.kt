package com.galvidex.misadex.fullscreen.providers

import app.ads.fullscreen.LockableAdBase
import request.TdIRequest

class TdIRequestProvider : LockableAdBase() {
	private lateinit var adRequest: TdIRequest

	override fun onReady() {
		// Built in onReady; calling getAdRequest before that throws
		// UninitializedPropertyAccessException.
		adRequest = TdIRequest(adInfo, multiPartTrackId, true)
	}

	override fun getAdRequest(): TdIRequest = adRequest
}
