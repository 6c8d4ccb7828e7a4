package com.galvidex.pingerrestrequest.request.exception

/**
 * The server answered 500 (internal server error).
 */
class InternalServerException : Exception("Internal server error")
