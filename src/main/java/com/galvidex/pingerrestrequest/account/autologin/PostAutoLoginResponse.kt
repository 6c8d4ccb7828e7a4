/*
 * Wraps the auto-login reply as a single required result, read and written under the JSON key
 * result.
 */
package com.galvidex.pingerrestrequest.account.autologin

import com.galvidex.pingerrestrequest.account.autologin.model.PostAutoLoginResult
import com.squareup.moshi.Json
import app.network.error.RequestError

data class PostAutoLoginResponse(
    @Json(name = "result") val result: PostAutoLoginResult
) : RequestError()
