package com.galvidex.pingerrestrequest.phone.model

import app.network.error.RequestError

/**
 * Response of a reverse lookup request, wrapping its result data!
 *
 * @property data of type [ReverseLookupResult]!
 */
class ReverseLookupResponse(val data: ReverseLookupResult) : RequestError()
