/*
 * Response wrapper that carries the posted account object and is typed as a RequestError.
 */
package com.galvidex.pingerrestrequest.replaceprimary.model

import app.network.error.RequestError

class PostReplacePrimaryAccountResponse(val data: PostReplacePrimaryAccountObject): RequestError()
