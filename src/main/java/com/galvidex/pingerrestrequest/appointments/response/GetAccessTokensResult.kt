/*
 * Wraps the list of access tokens found under the JSON key "accessTokens".
 */
package com.galvidex.pingerrestrequest.appointments.response

import com.galvidex.pingerrestrequest.appointments.model.AccessToken
import com.squareup.moshi.Json

data class GetAccessTokensResult(
    @Json(name = "accessTokens") val accessTokens: List<AccessToken>
)
