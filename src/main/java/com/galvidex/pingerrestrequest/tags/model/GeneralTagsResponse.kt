/*
 * Wraps a GeneralTagsResult as data, inside a RequestError subtype.
 */
package com.galvidex.pingerrestrequest.tags.model

import app.network.error.RequestError

class GeneralTagsResponse(
    val data: GeneralTagsResult,
) : RequestError()
