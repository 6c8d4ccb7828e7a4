package com.galvidex.pingerrestrequest.request.exception

/**
 * Exception thrown when a response body could not be read or parsed
 */
class ParseException : Exception {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
}
