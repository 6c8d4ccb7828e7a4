/*
 * Holds the registration request body; countryCode defaults to US and recaptcha to null, so only
 * user, app and device must be given.
 */
package com.galvidex.pingerrestrequest.register.index.model

import com.squareup.moshi.Json

data class RegisterParam(
    @Json(name = "countryCode") val countryCode: String = "US",
    @Json(name ="user") val user: User,
    @Json(name ="app") val app: App,
    @Json(name ="device") val device: Device,
    @Json(name ="reCaptcha") val recaptcha: String? = null
)
