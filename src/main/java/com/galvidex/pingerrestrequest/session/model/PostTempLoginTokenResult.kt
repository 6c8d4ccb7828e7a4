/*
 * Holds the token string, which is empty when none is given.
 */
package com.galvidex.pingerrestrequest.session.model

import com.squareup.moshi.Json

data class PostTempLoginTokenResult(
    @Json(name = "token")
    val token: String = ""
)
