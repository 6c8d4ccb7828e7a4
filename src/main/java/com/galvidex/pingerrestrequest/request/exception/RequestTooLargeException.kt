package com.galvidex.pingerrestrequest.request.exception

/**
 * The server answered 413: the request body is larger than it accepts.
 */
class RequestTooLargeException : Exception("Request entity too large")
