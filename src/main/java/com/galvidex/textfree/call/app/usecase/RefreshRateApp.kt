/*
 * Marks the rate-us prompt as shown-state 1 when the server reports the user can rate, but only
 * while the stored preference still allows showing it.
 */
package com.galvidex.textfree.call.app.usecase

import com.galvidex.common.store.preferences.persistent.PersistentRateUsPreferences
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.rateapplication.model.RateApplicationResponse
import com.galvidex.pingerrestrequest.request.RequestResult
import javax.inject.Inject
import app.result.Result

class RefreshRateApp @Inject constructor(
	private val persistentRateUsPreferences: PersistentRateUsPreferences,
	private val prrRequestProvider: PRRRequestProvider
) {

	suspend operator fun invoke() {
		// Returning early skips the network request entirely once the preference says not to show
		// the prompt.
		if (!persistentRateUsPreferences.shouldShowRateUs) {
			return
		}
		when (val result = prrRequestProvider.executeRequest(GET_RATE_APPLICATION)) {
			is RequestResult.SuccessResult -> {
				// The success response is cast unchecked, so any other response type throws
				// ClassCastException here.
				if ((result.response as RateApplicationResponse).result.canRate) {
					persistentRateUsPreferences.setRateUsShownState(1)
				}
			}
			is RequestResult.ErrorResult -> {
				Result.Error(message = result.error?.message ?: GET_RATE_APPLICATION_FAILED)
			}
		}
	}

	companion object {
		private const val GET_RATE_APPLICATION = "get_rate_application"
		private const val GET_RATE_APPLICATION_FAILED = "GET_RATE_APPLICATION_FAILED"
	}
}
