/*
 * Wraps one GetUserResult as data inside a RequestError subtype.
 */
package com.galvidex.pingerrestrequest.user.model

import app.network.error.RequestError

data class GetUserResponse(

    val data: GetUserResult

) : RequestError()
