package com.galvidex.pingerrestrequest.request.exception

/**
 * The server answered 415: it does not accept the request's content type.
 */
class UnknownContentException : Exception("Unsupported media type")
