package com.galvidex.pingerrestrequest.request.secure

/**
 * The server answered 403 (forbidden).
 */
class ForbiddenException : Exception("Forbidden")
