package com.galvidex.pingerrestrequest.request.exception

import app.network.error.NetworkError

/**
 * Request exception carrying the network error that caused it
 */
data class PBRequestException(val networkError: NetworkError) : RuntimeException()
