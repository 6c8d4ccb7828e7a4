/*
 * Holds the single canRate flag read from the rate-application response.
 */
package com.galvidex.pingerrestrequest.rateapplication.model

import com.squareup.moshi.Json

data class RateApplicationResult(@Json(name = "canRate") val canRate: Boolean)
