/*
 * Response carrying the required rate result under result; it subclasses RequestError.
 */
package com.galvidex.pingerrestrequest.rateapplication.model

import app.network.error.RequestError
import com.squareup.moshi.Json

data class RateApplicationResponse(@Json(name = "result") val result: RateApplicationResult) : RequestError()
