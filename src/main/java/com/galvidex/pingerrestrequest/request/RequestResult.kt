package com.galvidex.pingerrestrequest.request

import app.network.error.NetworkError
import app.network.error.RequestError

/**
 * Result of a request.
 */
sealed class RequestResult {

    /**
     * Represents error result.
     * @param error request error
     */
    class ErrorResult(val error: NetworkError) : RequestResult()

    /**
     * Represents result of a successful request.
     * @param response response to the request.
     */
    class SuccessResult(val response: RequestError) : RequestResult()
}
