/*
 * Holds the parsed data payload of a register-with-language response, serialized under key "data".
 */
package com.galvidex.pingerrestrequest.register.wrapper

import com.galvidex.pingerrestrequest.register.model.RegisterWithLangResponseData
import com.squareup.moshi.Json
import app.network.error.RequestError

data class RegisterWithLangResponse(
    @Json(name = "data") val data: RegisterWithLangResponseData,
) : RequestError()
