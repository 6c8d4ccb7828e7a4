package com.galvidex.pingerrestrequest.request.exception

/**
 * Exception thrown when the response had an invalid response code
 *
 * @param responseCode Response code returned
 */
class InvalidResponseException(val responseCode: Int) : Exception("Invalid response code: $responseCode")
